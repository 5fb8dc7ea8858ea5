package com.menu.client.gui;
import com.menu.network.MenuNetwork;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    /**
     * These commands take no target player and run even when no player is selected.
     */
    private static final Set<String> WORLD_CMDS = Set.of("time","weather","gamerule","broadcast");

    // ── Static player state (persists across screen open/close) ──────────────
    public static final Map<String, Set<String>> PLAYER_STATES = new HashMap<>();

    // ── State ─────────────────────────────────────────────────────────────────
    private int     navPage        = 1;
    private int plrScroll      = 0;
    private int cmdScroll      = 0;
    private int selectedCmdIdx = -1;
    private String selectedPlayer = null;
    private String subCmdSelected = null;   // sub-option for time/weather, or "Custom..."
    public static long AFK_LEAVE_TIMESTAMP = 0;


    private final List<String> playerList       = new ArrayList<>();
    // Dashboard data
    private MenuNetwork.DashboardPayload dashData = null;
    private int dashLeaderScroll = 0;
    private int leaderTop = 0;    // Y start of leaderboard
    // All known players, in insertion order
    private final java.util.LinkedHashMap<String,Boolean> allPlayersMap = new java.util.LinkedHashMap<>();
    private final List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> warnData = new ArrayList<>();

    // Ranks page
    private java.util.List<MenuNetwork.RanksPayload.RankEntry> rankEntries = new java.util.ArrayList<>();
    private String selectedRankPlayer = null;
    private String selectedRankCurrent = null;
    private int    rankScroll    = 0;
    private int    bansScroll    = 0;
    private boolean rankDropOpen = false;
    private String  pendingRankSelection = null;  // rank chosen in dropdown but not yet saved
    public  static String MY_RANK = "";  // rank of the local player

    // External commands (from mod)

    public static final List<MenuNetwork.ExtCmdEntry> EXT_COMMANDS = new java.util.ArrayList<>();
    private int cmdTab = 0;              // 1 = external commands
    private int extCmdScroll = 0;
    private int selectedExtCmdIdx = -1;
    private final Map<String, Boolean> extGroupCollapsed = new HashMap<>();

    // Patchnotes editor
    private boolean patchnoteEditorOpen = false;
    private final StringBuilder pnEditorText = new StringBuilder();
    private String   pnEditorVersion = "1.0.0";
    private int pnEditorCursor = 0;       // position in pnEditorText, -1 = editing the version

    // ── Widgets ───────────────────────────────────────────────────────────────
    private final class_342[] worldInputFields = new class_342[6];
    private class_342 cmdSearch;
    private class_342 plrSearch;
    private class_342 paramField;

    private class_342 rankSearchField;

    private class_342 playerPageSearch;
    private class_342 warnSearch;
    private class_342 bansSearch;
    private int playerPageScroll = 0;
    private int warnPageScroll = 0;
    private String selectedWarnPlayer = null;   // null = warn list shown
    private class_342 settingsPrefixField;

    private int navScroll = 0;   // scrollable nav list offset

        @Override
    public boolean method_25401(double mx, double my, double hx, double vy) {
        int cx = cx(), ch = ch(), lx = lx(), x1 = x1(), x2 = x2();
        int listTop = ly() + topH() + topH() + srchH();

        if (mx >= lx && mx < cx) {
            // Nav scrollable
            String[] vl = navLabelsForRank(MY_RANK);
            int avail = ch - ly() - topH() - 4;
            int maxV = avail / navIH();
            // Negative vy scrolls down. If every label fits, the bound is zero or less and no
            // scrolling happens.
            if (vy < 0 && navScroll < vl.length - maxV) navScroll++;
            else if (vy > 0 && navScroll > 0) navScroll--;
            return true;
        } else if (navPage == 1 && mx >= cx && mx < x1) {
            if (cmdTab == 1) {
                int listTop2 = ly() + topH() + topH() + 4;
                int vis = (ch - listTop2) / rowH();
                int max = Math.max(0, EXT_COMMANDS.size() - vis);
                if (vy < 0 && extCmdScroll < max) extCmdScroll++;
                else if (vy > 0 && extCmdScroll > 0) extCmdScroll--;
            } else {
                String q = cmdSearch != null ? cmdSearch.method_1882().toLowerCase() : "";
                List<int[]> rows = buildCmdRows(q);
                int vis = (ch - listTop) / rowH(), max = Math.max(0, rows.size() - vis);
                if (vy < 0 && cmdScroll < max) cmdScroll++;
                else if (vy > 0 && cmdScroll > 0) cmdScroll--;
            }
        } else if (navPage == 1 && mx >= x1 && mx < x2) {
                // The bound is size minus one, so the last player can scroll to the top. Visible
                // rows are not taken into account.
                if (vy < 0 && plrScroll < playerList.size()-1) plrScroll++;
                else if (vy > 0 && plrScroll > 0) plrScroll--;
        } else if (navPage == 0) {
            List<MenuNetwork.DashboardPayload.LeaderEntry> board = dashData != null ? dashData.leaderboard() : java.util.List.of();
            int vis = (ch - pad() - leaderTop) / rowH();
            dashLeaderScroll = MenuComponents.scrollBy(dashLeaderScroll, vy, board.size(), vis);
        } else if (navPage == 2) {
            String qp2 = playerPageSearch != null ? playerPageSearch.method_1882().toLowerCase() : "";
            // Count all players (allPlayersMap or playerList fallback)
            int allSize = 0;
            // With no all-players data, the whole player list is counted and the search text is
            // not applied.
            if (!allPlayersMap.isEmpty()) {
                for (String n : allPlayersMap.keySet())
                    if (qp2.isEmpty() || n.toLowerCase().contains(qp2)) allSize++;
            } else allSize = playerList.size();
            int vis = MenuComponents.visibleRows(listTop + colH() + 1, ch - pad(), rowH());
            playerPageScroll = MenuComponents.scrollBy(playerPageScroll, vy, allSize, vis);
        } else if (navPage == 3 && selectedWarnPlayer == null) {
            String wQ = warnSearch != null ? warnSearch.method_1882().toLowerCase() : "";
            int wF = (int) warnData.stream().filter(e -> wQ.isEmpty() || e.name().toLowerCase().contains(wQ)).count();
            int vis = MenuComponents.visibleRows(listTop + colH() + 1, ch - pad(), rowH());
            warnPageScroll = MenuComponents.scrollBy(warnPageScroll, vy, wF, vis);
        } else if (navPage == 4) {
            // Filtered list
            String qS = rankSearchField != null ? rankSearchField.method_1882().toLowerCase() : "";
            // The count is the matching rank entries plus the matching known players that have no
            // rank entry. For example, 3 entries plus 5 players, 2 of them ranked, gives 6.
            int fs = 0;
            for (var e : rankEntries) if (qS.isEmpty() || e.name().toLowerCase().contains(qS)) fs++;
            Collection<String> kS = allPlayersMap.isEmpty() ? playerList : allPlayersMap.keySet();
            for (String nm : kS) {
                if (!qS.isEmpty() && !nm.toLowerCase().contains(qS)) continue;
                boolean hr = rankEntries.stream().anyMatch(x -> x.name().equalsIgnoreCase(nm));
                if (!hr) fs++;
            }
            int vis = (ch - 30 - listTop - colH()) / rowH();
            int maxS = Math.max(0, fs - vis);
            if (vy < 0 && rankScroll < maxS) rankScroll++;
            else if (vy > 0 && rankScroll > 0) rankScroll--;
        } else if (navPage == 5) {
            // Counted from the locally tracked "banned" flags, not from any server list or the
            // search field.
            int totalBans = (int) PLAYER_STATES.entrySet().stream().filter(e -> e.getValue().contains("banned")).count();
            int vis = MenuComponents.visibleRows(listTop + colH() + 1, ch - pad(), rowH());
            bansScroll = MenuComponents.scrollBy(bansScroll, vy, totalBans, vis);
        }
        else if (navPage == 6 || navPage == 7 || navPage == 8 || navPage == 9 || navPage == 10) {
            int contentTop = ly() + topH() + topH() + pad();
            int available = ch - contentTop - pad();
            // Estimate content height (variable pages need estimated height)
            int bigH = available * 3;
            handlePageScroll(vy, navPage, bigH, available);
        } else if (navPage == 11) {
            int contentTop = ly() + topH() + topH() + pad();
            int available = ch - contentTop - pad();
            int rh = rowH();
            // Build grouped list for scroll bounds
            int totalH = 0;
            LinkedHashMap<String, List<MenuNetwork.ExtCmdEntry>> grps = new LinkedHashMap<>();
            for (MenuNetwork.ExtCmdEntry e : EXT_COMMANDS)
                grps.computeIfAbsent(e.modId() + "§§" + e.modName(), k -> new ArrayList<>()).add(e);
            for (var g : grps.entrySet()) {
                // Each group costs a header row plus 4; expanded groups add one row per command
                // plus 2. For example, with rowH 12 and groups of 3 and 1 commands, the second
                // collapsed: 16 + 38 + 16 = 70.
                totalH += rh + 4;
                // Collapse state is keyed only by the mod id before "§§", so groups with the same
                // id but different mod names fold together. The split limit of 2 keeps any "§§"
                // inside the name out of the key.
                boolean coll = extGroupCollapsed.getOrDefault(g.getKey().split("§§",2)[0], false);
                if (!coll) totalH += g.getValue().size() * rh + 2;
            }
            handlePageScroll(vy, 11, totalH, available);
        }
        return true;
    }

    // ── Keyboard ──────────────────────────────────────────────────────────────

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Checked before any focused field, so this key closes the menu even while a text field or
        // the patchnote editor has focus.
        if (key == 256) { closeMenu(); return true; }
        if (navPage == 8) {
            for (int i = 0; i < worldInputFields.length; i++) {
                class_342 tf = worldInputFields[i];
                if (tf != null && tf.method_25370()) {
                    // Keys 257 and 335 commit the field's value and drop focus. Every other key
                    // goes to the field.
                    if (key == 257 || key == 335) { applyWorldFieldValue(i); tf.method_25365(false); return true; }
                    return tf.method_25404(key, scan, mods);
                }
            }
        }
        if (paramField  != null && paramField.method_25370())  return paramField.method_25404(key, scan, mods);
        if (cmdSearch   != null && cmdSearch.method_25370())   return cmdSearch.method_25404(key, scan, mods);
        if (plrSearch   != null && plrSearch.method_25370())   return plrSearch.method_25404(key, scan, mods);
        if (playerPageSearch != null && playerPageSearch.method_25370()) return playerPageSearch.method_25404(key,scan,mods);
        if (settingsPrefixField != null && settingsPrefixField.method_25370()) return settingsPrefixField.method_25404(key,scan,mods);
        // Patchnote editor typing
        if (patchnoteEditorOpen) {
            if (key == 256) return true;
            // A cursor of -1 means the version is being edited. Keys are ignored there and
            // characters are only appended, so the version cannot be shortened.
            if (pnEditorCursor == -1) { return true; }
            String txt3 = pnEditorText.toString();
            // Key 259 removes the character before the cursor and steps back. Key 261 removes the
            // one at the cursor and leaves the cursor in place.
            if (key == 259 && pnEditorCursor > 0) { pnEditorText.deleteCharAt(pnEditorCursor-1); pnEditorCursor--; }
            else if (key == 261 && pnEditorCursor < txt3.length()) { pnEditorText.deleteCharAt(pnEditorCursor); }
            else if (key == 257 || key == 335) { pnEditorText.insert(pnEditorCursor,'\n'); pnEditorCursor++; }
            else if (key == 263 && pnEditorCursor > 0) { pnEditorCursor--; }
            else if (key == 262 && pnEditorCursor < pnEditorText.length()) { pnEditorCursor++; }
            return true;
        }
        if (rankSearchField != null && rankSearchField.method_25370()) return rankSearchField.method_25404(key, scan, mods);
        if (warnSearch != null && warnSearch.method_25370()) return warnSearch.method_25404(key, scan, mods);
        if (bansSearch != null && bansSearch.method_25370()) return bansSearch.method_25404(key, scan, mods);

        return super.method_25404(key, scan, mods);
    }

    @Override
    public boolean method_25400(char chr, int mods) {
        if (navPage == 8) {
            for (class_342 tf : worldInputFields) {
                if (tf != null && tf.method_25370()) {
                    // Only digits reach a focused world field. Other characters return false and
                    // are not passed on to later fields.
                    if (chr >= '0' && chr <= '9') return tf.method_25400(chr, mods);
                    return false;
                }
            }
        }
        if (paramField  != null && paramField.method_25370())  return paramField.method_25400(chr, mods);
        if (cmdSearch   != null && cmdSearch.method_25370())   return cmdSearch.method_25400(chr, mods);
        if (plrSearch   != null && plrSearch.method_25370())   return plrSearch.method_25400(chr, mods);
        if (playerPageSearch != null && playerPageSearch.method_25370()) return playerPageSearch.method_25400(chr,mods);
        if (rankSearchField != null && rankSearchField.method_25370()) return rankSearchField.method_25400(chr, mods);
        if (settingsPrefixField != null && settingsPrefixField.method_25370()) return settingsPrefixField.method_25400(chr,mods);
        if (patchnoteEditorOpen) {
            if (pnEditorCursor == -1) { pnEditorVersion += chr; return true; }
            pnEditorText.insert(pnEditorCursor, chr); pnEditorCursor++; return true;
        }
        if (warnSearch != null && warnSearch.method_25370()) return warnSearch.method_25400(chr, mods);
        if (bansSearch != null && bansSearch.method_25370()) return bansSearch.method_25400(chr, mods);
        return super.method_25400(chr, mods);
    }

    // ── Action ────────────────────────────────────────────────────────────────

    private void execute() {
        // External commands are sent by name alone, and the parameter field is ignored.
        if (cmdTab == 1) {
            if (selectedExtCmdIdx >= 0 && selectedExtCmdIdx < EXT_COMMANDS.size()) {
                String name = EXT_COMMANDS.get(selectedExtCmdIdx).name();
                sendCmd(name);
            }
            return;
        }
        if (selectedCmdIdx < 0) return;
        Object[] cmd = COMMANDS[selectedCmdIdx];
        // COMMANDS rows hold the id at index 0 and the toggle state key, or null, at index 3.
        String id = (String) cmd[0], toggleKey = (String) cmd[3];
        // paramField is dereferenced without a null check, so it must exist before a built-in
        // command runs.
        String param = paramField.method_1882().trim();

        // ── Toggles that track local state ──
        if (id.equals("afk")) {
            // Toggle the local player's AFK state and notify the server
            net.minecraft.class_310 mc2 = net.minecraft.class_310.method_1551();
            // With no local player, the AFK flag is stored under the "" key.
            String localName2 = mc2.field_1724 != null ? mc2.field_1724.method_5477().getString() : "";
            Set<String> localSt = PLAYER_STATES.computeIfAbsent(localName2, k->new HashSet<>());
            boolean alreadyAfk = localSt.contains("afk");
            // The time of leaving AFK is recorded only on this branch.
            if (alreadyAfk) { sendCmd("menu unafk"); localSt.remove("afk"); AFK_LEAVE_TIMESTAMP = System.currentTimeMillis(); }
            else            { sendCmd("menu afk");   localSt.add("afk"); }
            return;
        }
        if (id.equals("possess")) {
            // Unpossess is sent only if the currently selected player's set holds the flag.
            // Possess also needs a selected player.
            Set<String> st2 = PLAYER_STATES.computeIfAbsent(selectedPlayer != null ? selectedPlayer : "", k->new HashSet<>());
            boolean alreadyPossessing = st2.contains("possess");
            if (alreadyPossessing) { sendCmd("menu unpossess"); st2.remove("possess"); }
            else if (selectedPlayer != null) { sendCmd("menu possess " + selectedPlayer); st2.add("possess"); }
            return;
        }

        if (WORLD_CMDS.contains(id)) {
            String effectiveParam = param;
            // A preset time or weather option overrides the typed parameter. "Custom..." falls
            // back to the field.
            if ((id.equals("time") || id.equals("weather")) && subCmdSelected != null
                    && !subCmdSelected.equals("Custom...")) effectiveParam = subCmdSelected;
            String serverCmd = buildDo(id, "", effectiveParam);
            // An empty built command sends nothing, but the field is still cleared.
            if (!serverCmd.isEmpty()) sendCmd(serverCmd);
            paramField.method_1852(""); return;
        }
        if (selectedPlayer == null) return;
        // This creates an empty state set for the player even when the command turns out to be
        // logs or inv.
        Set<String> st = PLAYER_STATES.computeIfAbsent(selectedPlayer, k->new HashSet<>());
        boolean toggled = toggleKey != null && st.contains(toggleKey);
        if (id.equals("logs")) { sendCmd("menu logs " + selectedPlayer); return; }
        if (id.equals("inv"))        { sendCmd("menu inv "  + selectedPlayer); return; }
        String serverCmd;
        // Local flags flip as soon as the command is sent, whatever the server does with it.
        if (toggleKey != null && toggled) { serverCmd = buildUndo(id, selectedPlayer); st.remove(toggleKey); }
        else { serverCmd = buildDo(id, selectedPlayer, param); if (toggleKey != null) st.add(toggleKey); }
        sendCmd(serverCmd);
        paramField.method_1852("");
    }

    /** Normalize rank string to canonical form */
    private String normalizeRank(String rank) {
        if (rank == null) return "";
        // Aliases collapse to one spelling, and "PLAYER" or blank map to "", meaning no rank.
        // Unknown ranks are trimmed and uppercased, so " mod " becomes "MODO".
        return switch (rank.trim().toUpperCase(java.util.Locale.ROOT)) {
            case "FONDATEUR", "OWNER"              -> "FONDATEUR";
            case "ADMIN", "ADMINISTRATEUR"         -> "ADMIN";
            case "MODO", "MOD", "MODERATOR"        -> "MODO";
            case "JOUEUR", "PLAYER", ""            -> "";
            default -> rank.trim().toUpperCase(java.util.Locale.ROOT);
        };
    }
    private String getCurrentRankForPlayer(String player) {
        if (player == null) return "";
        for (var e : rankEntries)
            if (e.name().equalsIgnoreCase(player)) return normalizeRank(e.rank());
        return "";
    }
    private boolean canSaveRank() {
        if (selectedRankPlayer == null || pendingRankSelection == null) return false;
        // An explicitly known current rank takes precedence over a lookup in the rank list.
        String current = selectedRankCurrent == null ? getCurrentRankForPlayer(selectedRankPlayer)
                : normalizeRank(selectedRankCurrent);
        return !normalizeRank(pendingRankSelection).equals(current);
    }
    private void applyRank() {
        if (selectedRankPlayer == null || pendingRankSelection == null) return;
        String player = selectedRankPlayer;
        String currentRank = selectedRankCurrent == null ? getCurrentRankForPlayer(player) : normalizeRank(selectedRankCurrent);
        String newRank = normalizeRank(pendingRankSelection);
        // Saving the unchanged rank sends nothing.
        if (newRank.equals(currentRank)) return;
        // An empty rank removes the player's rank instead of setting one.
        if (newRank.isEmpty()) sendCmd("menu rankremove " + player);
        else                   sendCmd("menu rankset "    + player + " " + newRank);
        // Optimistic update: update UI immediately
        rankEntries.removeIf(e -> e.name().equalsIgnoreCase(player));
        if (!newRank.isEmpty()) rankEntries.add(new MenuNetwork.RanksPayload.RankEntry(player, newRank));
        selectedRankCurrent = newRank;
        // Setting pending equal to current makes canSaveRank false until another rank is picked.
        pendingRankSelection = newRank;
        rankDropOpen = false;
        // Refresh from server
        sendCmd("menu ranks");
        sendCmd("menu myrank");
        sendCmd("menu dashboard");
        sendCmd("menu allplayers");
        // Chat feedback
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 != null) {
            // An empty rank is shown as "Joueur".
            String rankLabel = newRank.isEmpty() ? "Joueur" : newRank;
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43470(
                "§a[Grades] §f" + player + " → §b" + rankLabel), false);
        }
    }

}
