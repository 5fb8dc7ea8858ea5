package com.menu.client.gui;

import com.menu.client.ClientConfig;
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
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    /**
     * "Custom..." is handled separately: it clears the parameter instead of filling it.
     */
    private static final String[] TIME_SUBS    = {"day", "night", "noon", "midnight", "Custom..."};
    private static final String[] WEATHER_SUBS = {"clear", "rain", "thunder"};

    /** États connus par joueur (par exemple "banned") */
    public static final Map<String, Set<String>> PLAYER_STATES = new HashMap<>();

    /* ── Navigation ── */
    private int navPage      = 1;

    /* ── Scroll des pages ── */
    private int plrScroll = 0, cmdScroll = 0;
    /**
     * Scroll offset for each page, indexed by navPage 0..11.
     */
    private final int[] pageScrollY = new int[12];

    /* ── Page commandes ── */
    private int selectedCmdIdx = -1;
    private String selectedPlayer = null;
    private String subCmdSelected = null;

    /* ── Profil joueur ouvert ── */
    private String profilePlayer = null;

    /* ── Joueurs en ligne ── */
    private final List<String>  playerList = new ArrayList<>();

    /* ── Catégories de commandes ── */
    private final List<String>  categories = new ArrayList<>();
    /**
     * A missing key means the category is expanded.
     */
    private final Map<String, Boolean> catCollapsed = new HashMap<>();

    /* ── Dashboard ── */
    private MenuNetwork.DashboardPayload dashData = null;
    private int dashLeaderScroll = 0;
    /**
     * Top y of the first leaderboard row; 0 turns leaderboard clicks off.
     */
    private int leaderTop = 0;

    /* ── Page all players ── */
    private final LinkedHashMap<String, Boolean> allPlayersMap = new LinkedHashMap<>();

    /* ── Page warnlist ── */
    private final List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> warnData = new ArrayList<>();

    /* ── Page gestion des rangs ── */
    private List<MenuNetwork.RanksPayload.RankEntry> rankEntries = new ArrayList<>();
    private String selectedRankPlayer = null;
    private String selectedRankCurrent = null;
    private int rankScroll = 0;
    private int bansScroll = 0;
    private boolean rankDropOpen = false;
    private String pendingRankSelection = null;

    /* --------- AFK page buttons --------- */
    private int afkCustomizeBtnX;
    private int afkCustomizeBtnY;
    private int afkCustomizeBtnW = 180;
    private int afkCustomizeBtnH = 20;

    private int afkSpawnBtnX;
    private int afkSpawnBtnY;
    private int afkSpawnBtnW = 180;
    private int afkSpawnBtnH = 20;

    /* --------- settings page --------- */
    public static String BROADCAST_MODE = "chat";
    public static String STAFF_PREFIX = "[Staff]";
    public static String MY_RANK = "";
    public static String LANG = "fr";

    /* --------- patchnote page --------- */
    public static String PATCHNOTE_CONTENT = "";
    public static String PATCHNOTE_VERSION = "";
    public static final List<MenuNetwork.PatchnoteEntry> PATCHNOTE_LIST = new ArrayList<>();

    /* --------- external commands page --------- */
    public static final List<MenuNetwork.ExtCmdEntry> EXT_COMMANDS = new ArrayList<>();
    private final Map<String, Boolean> extGroupCollapsed = new HashMap<>();
    private MenuNetwork.ExtCmdEntry selectedExtCmd = null;

    /* --------- world config & rules config --------- */
    public static int[] WORLD_CFG = {70,10,15,15,8, 70,10,15, 70,10, 0,0,0, 64,64,64,64, 2,2,2, 0};
    /**
     * The index order matches ruleNames on the rules sub-page.
     */
    public static boolean[] WORLD_RULES = {false,true,true,true,true,true,true,true,true,true,false};
    private int worldDimTab = 0;
    private int worldSubPage = 0;
    private final class_342[] worldInputFields = new class_342[6];

    /* ── Recherche ── */
    private class_342 cmdSearch;
    private class_342 paramField;
    private class_342 rankSearchField;
    private class_342 playerPageSearch;
    private class_342 warnSearch;
    private class_342 bansSearch;

    private int playerPageScroll = 0;
    private int warnPageScroll = 0;
    private String selectedWarnPlayer = null;

    /* ── Settings text fields ── */
    private class_342 settingsPrefixField;

    private int navScroll = 0;

    /* ═══════════════════════════════════════════════════════════════
       Souris
       ═══════════════════════════════════════════════════════════════ */
    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Handles a mouse press for the current navPage. Each page rebuilds its rows and geometry
        // here, so the hit boxes must follow the same layout as the drawn page. Clicks that hit
        // nothing return false.
        int lx = lx(), ly = ly(), cx = cx(), cw = cw(), ch = ch();
        int x1 = x1(), x2 = x2();

        // Handle profile overlay first
        if (profilePlayer != null) return handleProfileClick(mx, my);

        // The profile overlay takes every click before the widgets do. After that, widgets get the
        // click before the page-specific hit boxes below.
        if (super.method_25402(mx, my, btn)) return true;

        if (navPage == 1 && paramField != null) {
            int pfY = paramField.method_46427(), pfX = paramField.method_46426(), pfW = paramField.method_25368();
            // The focus box is 2 px wider on each side than the field and 20 px tall starting 2 px
            // above it.
            if (mx >= pfX-2 && mx < pfX+pfW+2 && my >= pfY-2 && my < pfY+18) {
                paramField.method_25365(true);
                return true;
            }
        }

        // Close button near top-right header
        if (mx >= lx + W() - topH() && mx < lx + W() - 2 && my >= ly && my < ly + topH()) { closeMenu(); return true; }

        // Search field click for player page
        if (navPage == 2 && playerPageSearch != null && mx >= cx && mx < cx+cw && my >= ly+topH()*2 && my < ly+topH()*2+srchH()) {
            playerPageSearch.method_25365(true); return true;
        }
        if (navPage == 3 && warnSearch != null && mx >= cx && mx < cx+cw && my >= ly+topH()*2 && my < ly+topH()*2+srchH()) {
            warnSearch.method_25365(true); return true;
        }

        if (navPage == 4 && rankSearchField != null && mx >= cx && mx < cx+cw && my >= ly+topH()*2 && my < ly+topH()*2+srchH()) {
            rankSearchField.method_25365(true); return true;
        }

        if (navPage == 5 && bansSearch != null && mx >= cx && mx < cx+cw && my >= ly+topH()*2 && my < ly+topH()*2+srchH()) {
            bansSearch.method_25365(true); return true;
        }

        // Leaderboard entry click (Dashboard)
        if (navPage == 0 && dashData != null && leaderTop > 0) {
            List<MenuNetwork.DashboardPayload.LeaderEntry> board = dashData.leaderboard();
            int _ty = leaderTop;
            // Rows start at leaderTop and stop at the first one that would not fit above ch -
            // pad(). A leaderTop of 0 turns leaderboard clicks off.
            for (int i = dashLeaderScroll; i < board.size() && _ty + rowH() <= ch - pad(); i++, _ty += rowH()) {
                if (my >= _ty && my < _ty + rowH() && mx >= cx && mx < lx + W()) {
                    selectedPlayer = board.get(i).name(); navPage = 1; return true;
                }
            }
        }

        // Navigation rail
        int[] visPages = navPagesForRank(MY_RANK);
        String[] visLabels = navLabelsForRank(MY_RANK);
        int startY = ly + topH() + 4;
        // visPages and visLabels are indexed together, so visPages must be at least as long as
        // visLabels. Rows start at navScroll and stop at the first one that would pass ch - 4.
        for (int i = navScroll; i < visLabels.length; i++) {
            int ny = startY + (i - navScroll) * navIH();
            if (ny + navIH() > ch - 4) break;
            if (mx >= lx && mx < lx + navW() && my >= ny && my < ny + navIH()) {
                int prevPage = navPage;
                navPage = visPages[i];
                if (navPage == 0) { sendCmd("menu dashboard"); }
                if (navPage == 2) { sendCmd("menu allplayers"); playerPageScroll = 0; }
                if (navPage == 3) { sendCmd("menu warnlist"); warnPageScroll = 0; selectedWarnPlayer = null; }
                // The rank page asks for both lists, since it also shows known players who have no
                // rank entry.
                if (navPage == 4) { sendCmd("menu ranks"); sendCmd("menu allplayers"); }
                if (navPage == 5) { sendCmd("menu allplayers"); bansScroll = 0; }
                if (navPage == 8) { sendCmd("menu worldconfig get"); worldDimTab = 0; }
                if (navPage == 10) {
                    sendCmd("menu patchnote get");
                    // Mark first patchnote as read
                    if (!PATCHNOTE_LIST.isEmpty()) {
                        ClientPlayNetworking.send(
                            new MenuNetwork.MarkPatchnoteReadPayload(PATCHNOTE_LIST.get(0).id()));
                    }
                }
                if (navPage == 11) { sendCmd("menu extcmds"); }
                // The scroll is reset only when the page actually changes, and only for pages
                // 0..11, because pageScrollY has 12 slots.
                if (prevPage != navPage && navPage < pageScrollY.length) {
                    pageScrollY[navPage] = 0;
                }
                // A rail click is always consumed, even when it selects the page already shown.
                return true;
            }
        }

        /* ── PAGE 1 : commandes ── */
        if (navPage == 1) {
            String q = cmdSearch != null ? cmdSearch.method_1882().toLowerCase() : "";
            List<int[]> rows = buildCmdRows(q);
            int listTop = ly + topH()*2 + srchH();
            int ri = cmdScroll;
            // The loop stops at ch rather than ch - pad(), so a partly visible last row is still
            // clickable.
            for (int iy = listTop; ri < rows.size() && iy < ch; iy += rowH(), ri++) {
                int[] row = rows.get(ri);
                if (mx >= cx && mx < x1 && my >= iy && my < iy + rowH()) {
                    // A category with no collapse entry counts as expanded, so the first click
                    // collapses it.
                    if (row[0] == 0) catCollapsed.put(categories.get(row[1]), !catCollapsed.getOrDefault(categories.get(row[1]), false));
                    else { selectedCmdIdx = row[1]; paramField.method_1852(""); subCmdSelected = null; }
                    return true;
                }
            }
            String selId2 = selectedCmdIdx >= 0 ? (String) COMMANDS[selectedCmdIdx][0] : "";
            // While "time" or "weather" is selected, its sub-option list sits in the same x1..x2
            // column and starts at the same y as the player list below. It is tested first, so a
            // click on a sub-option row never selects the player drawn at that height.
            if (selId2.equals("time") || selId2.equals("weather")) {
                String[] subs = selId2.equals("time") ? TIME_SUBS : WEATHER_SUBS;
                int sy = ly + topH()*2 + srchH();
                for (String sub : subs) {
                    if (sy + rowH() > ch) break;
                    if (mx >= x1 && mx < x2 && my >= sy && my < sy + rowH()) {
                        if (sub.equals("Custom...")) { subCmdSelected = "Custom..."; paramField.method_1852(""); }
                        else { subCmdSelected = sub; paramField.method_1852(sub); }
                        return true;
                    }
                    sy += rowH();
                }
            }
            int jy = ly + topH()*2 + srchH();
            for (int i = plrScroll; i < playerList.size() && jy + rowH() <= ch; i++, jy += rowH()) {
                if (mx >= x1 && mx < x2 && my >= jy && my < jy + rowH()) { selectedPlayer = playerList.get(i); paramField.method_1852(""); return true; }
            }
        }

        /* ── PAGE 2 : tous les joueurs ── */
        if (navPage == 2) {
            String qp = playerPageSearch != null ? playerPageSearch.method_1882().toLowerCase() : "";
            List<String> allPL = new ArrayList<>();
            if (!allPlayersMap.isEmpty()) { for (String n : allPlayersMap.keySet()) { if (qp.isEmpty() || n.toLowerCase().contains(qp)) allPL.add(n); } }
            else allPL.addAll(playerList);
            int listTop = ly + topH()*2 + srchH() + colH() + 1;
            int iy = listTop;
            for (int i = playerPageScroll; i < allPL.size() && iy + rowH() <= ch - pad(); i++, iy += rowH()) {
                if (my >= iy && my < iy + rowH() && mx >= cx && mx < lx + W()) {
                    // Each row ends in a square button rowH()-4 wide, 4 px from the right edge.
                    // For example, with rowH 20 it is 16 px at lx+W()-20. That button opens the
                    // commands page for the player; the rest of the row opens the profile overlay.
                    int btnSz = rowH()-4;
                    int btnX2 = lx + W() - btnSz - 4;
                    if (mx >= btnX2 && mx < btnX2 + btnSz) {
                        selectedPlayer = allPL.get(i);
                        navPage = 1;
                        return true;
                    } else {
                        profilePlayer = allPL.get(i);
                        return true;
                    }
                }
            }
        }

        /* ── PAGE 3 : warnlist ── */
        if (navPage == 3) {
            int listTop = ly + topH()*2 + srchH();
            if (selectedWarnPlayer != null) {
                if (mx >= lx + W() - 70 && mx < lx + W() - pad() && my >= listTop && my < listTop + colH()) {
                    selectedWarnPlayer = null; warnPageScroll = 0; return true;
                }
                MenuNetwork.WarnSummaryPayload.PlayerWarnEntry entry2 = null;
                for (MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e : warnData) { if (e.name().equals(selectedWarnPlayer)) { entry2 = e; break; } }
                if (entry2 != null) {
                    int iy2 = listTop + colH() + 1;
                    // Warn rows are rowH()+4 tall, and each delete button is the last 36 px before
                    // the right padding.
                    for (int i = warnPageScroll; i < entry2.warns().size() && iy2 + rowH() + 4 <= ch - pad(); i++, iy2 += rowH() + 4) {
                        if (mx >= lx + W() - 36 && mx < lx + W() - pad() && my >= iy2 + 2 && my < iy2 + rowH() + 2) {
                            // The index sent is the 1-based position of the warn in this player's
                            // list. The warnlist is then requested again to refresh it.
                            sendCmd("menu unwarn " + selectedWarnPlayer + " " + (i+1));
                            sendCmd("menu warnlist"); return true;
                        }
                    }
                }
                // While one player's warns are open, clicks that miss the back and delete buttons
                // are not consumed and never reach the player list.
                return false;
            }
            String wQC = warnSearch != null ? warnSearch.method_1882().toLowerCase() : "";
            List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> wF = new ArrayList<>();
            for (MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e : warnData) {
                if (wQC.isEmpty() || e.name().toLowerCase().contains(wQC)) wF.add(e);
            }
            int bodyTop = listTop + colH() + 1;
            int iy = bodyTop;
            for (int i = warnPageScroll; i < wF.size() && iy + rowH() <= ch - pad(); i++, iy += rowH()) {
                if (mx >= cx && mx < lx + W() && my >= iy && my < iy + rowH()) {
                    selectedWarnPlayer = wF.get(i).name(); warnPageScroll = 0; return true;
                }
            }
        }

        /* ── PAGE 4 : gestion des rangs ── */
        if (navPage == 4) {
            // onglet dropdown géré : si ouvert, détecter click sur item
            if (rankDropOpen && selectedRankPlayer != null) {
                // The order of rankIds is the order of the dropdown rows. The chosen id is
                // normalized before it is stored as pending.
                String[] rankIds = new String[]{"FONDATEUR","ADMIN","MODO","JOUEUR"};
                int dw = 180; int itemH = 22; int totalH = rankIds.length*itemH + 8;
                // The dropdown is centred in the content area. For example, 4 items of 22 px plus
                // 8 give totalH 96, placed 48 px above the vertical midpoint between the top bar
                // and ch.
                int dox = cx + cw/2 - dw/2; int doy = (ly+topH() + ch)/2 - totalH/2;
                for (int i = 0; i < rankIds.length; i++) {
                    int iy3 = doy + 4 + i*itemH;
                    if (mx >= dox && mx < dox+dw && my >= iy3 && my < iy3+itemH) {
                        pendingRankSelection = normalizeRank(rankIds[i]);
                        rankDropOpen = false; return true;
                    }
                }
                // click outside -> fermer sans changer
                rankDropOpen = false; return true;
            }
            int listTop = ly + topH()*2 + srchH() + colH() + 1;
            int ty = listTop;
            // build filtered list
            String q = rankSearchField != null ? rankSearchField.method_1882().toLowerCase() : "";
            List<MenuNetwork.RanksPayload.RankEntry> filtered = new ArrayList<>();
            for (MenuNetwork.RanksPayload.RankEntry e : rankEntries) {
                if (q.isEmpty() || e.name().toLowerCase().contains(q)) filtered.add(e);
            }
            // append players that have no rank entry
            Collection<String> knownC = allPlayersMap.isEmpty() ? playerList : allPlayersMap.keySet();
            // Known players without a rank entry are appended with an empty rank, after the ranked
            // ones. Names are matched case-insensitively so nobody is listed twice. This order
            // must match the drawn rank list.
            for (String nm : knownC) {
                if (!q.isEmpty() && !nm.toLowerCase().contains(q)) continue;
                boolean hr = filtered.stream().anyMatch(e -> e.name().equalsIgnoreCase(nm));
                if (!hr) filtered.add(new MenuNetwork.RanksPayload.RankEntry(nm, ""));
            }

            for (int i = rankScroll; i < filtered.size() && ty + rowH() <= ch - 30; i++, ty += rowH()) {
                if (mx >= cx && mx < lx + W() && my >= ty && my < ty + rowH()) {
                    selectedRankPlayer = filtered.get(i).name();
                    selectedRankCurrent = getCurrentRankForPlayer(selectedRankPlayer);
                    pendingRankSelection = selectedRankCurrent;
                    rankDropOpen = true;
                    return true;
                }
            }
        }

        /* ── PAGE 7 : AFK ── */
        if (navPage == 7) {
            // Customize button
            if (mx >= afkCustomizeBtnX && mx <= afkCustomizeBtnX + afkCustomizeBtnW && my >= afkCustomizeBtnY && my <= afkCustomizeBtnY + afkCustomizeBtnH) {
                // This button toggles between entering and leaving AFK customization. Its bounds
                // include the right and bottom edges.
                if (isInAfkCustomizationMode()) {
                    sendCmd("menu afkcustomleave");
                } else {
                    sendCmd("menu afkcustomize");
                }
                return true;
            }
            // Set Spawn button (only in customization mode)
            if (isInAfkCustomizationMode() && mx >= afkSpawnBtnX && mx <= afkSpawnBtnX + afkSpawnBtnW && my >= afkSpawnBtnY && my <= afkSpawnBtnY + afkSpawnBtnH) {
                sendCmd("menu afksetspawn");
                return true;
            }
        }

        /* ── PAGE 8 : Config du Monde ── */
        if (navPage == 8) {
            int cx8 = cx(), cw8 = cw(), ly8 = ly(), ch8 = ch();
            int ty = ly8 + topH()*2 + pad();

            // 3 sous-onglets
            int subTabW = (cw8 - pad()*2) / 3;
            // There are three equal sub-tabs with a 2 px gap on the right of each.
            for (int i = 0; i < 3; i++) {
                int bx = cx8 + pad() + i*subTabW;
                if (mx >= bx && mx < bx+subTabW-2 && my >= ty && my < ty+rowH()+6) {
                    worldSubPage = i; return true;
                }
            }
            // These y steps must match the drawn tab rows, or every hit box below is shifted.
            ty += rowH() + 14;

            if (worldSubPage == 0) {
                // === PARAMÈTRES ===
                // Onglets dimension
                int tabW = (cw8 - pad()*2) / 4;
                for (int i = 0; i < 4; i++) {
                    int bx = cx8 + pad() + i*tabW;
                    if (mx >= bx && mx < bx+tabW-2 && my >= ty && my < ty+rowH()+6) {
                        worldDimTab = i;
                        // Switching dimension unfocuses every input field, so typing cannot go
                        // into a field of the previous tab.
                        for (var tf : worldInputFields) if (tf != null) tf.method_25365(false);
                        return true;
                    }
                }
                ty += rowH() + 14;

                // Bouton Réinitialiser (en bas à droite)
                int resetBtnW = 120;
                int resetY = ch8 - 20;
                int resetX = lx + W() - resetBtnW - pad();
                if (mx >= resetX && mx < resetX + resetBtnW && my >= resetY && my < resetY + 14) {
                    // This order matches worldDimTab 0..3.
                    String[] dims = {"overworld", "nether", "end", "afk"};
                    sendCmd("menu worldconfig reset " + dims[worldDimTab]);
                    return true;
                }

                // In each cats row, [0] is the key sent to the server and [2], if present, is the
                // maximum. offsets maps each row to its WORLD_CFG index.
                String[][] cats = worldCatsForTab(worldDimTab);
                int[] offsets = worldOffsetsForTab(worldDimTab);
                String[] dims = {"overworld", "nether", "end", "afk"};
                int fieldX = cx8 + pad() + 80, fieldW = 40;
                int sliderX = fieldX + fieldW + 8;
                // The slider fills the space between the text field and the minus and plus
                // buttons, which take the last 88 px.
                int sliderW = (lx + W() - pad() - 88) - sliderX;

                for (int i = 0; i < cats.length; i++) {
                    int rowY = ty + i * (rowH() + 10);
                    int btnY = rowY + (rowH()-14)/2;
                    int minusBtnX = lx + W() - pad() - 82, plusBtnX = lx + W() - pad() - 42;
                    // A category without a third element gets a maximum of 2000.
                    int max = cats[i].length > 2 ? Integer.parseInt(cats[i][2]) : 2000;

                    // Clic sur le champ texte
                    if (worldInputFields[i] != null && mx >= fieldX && mx < fieldX + fieldW && my >= rowY + (rowH()-12)/2 && my < rowY + (rowH()-12)/2 + 12) {
                        // Only one world input field is focused at a time.
                        for (var tf : worldInputFields) if (tf != null) tf.method_25365(false);
                        worldInputFields[i].method_25365(true);
                        return true;
                    }
                    // Bouton -
                    if (mx >= minusBtnX && mx < minusBtnX+28 && my >= btnY && my < btnY+14) {
                        // Values are changed locally first, then sent. The minus button never goes
                        // below 0.
                        int nv = Math.max(0, WORLD_CFG[offsets[i]] - 1);
                        WORLD_CFG[offsets[i]] = nv;
                        sendCmd("menu worldconfig set " + dims[worldDimTab] + " " + cats[i][0] + " " + nv);
                        return true;
                    }
                    // Bouton +
                    if (mx >= plusBtnX && mx < plusBtnX+28 && my >= btnY && my < btnY+14) {
                        int nv = Math.min(max, WORLD_CFG[offsets[i]] + 1);
                        WORLD_CFG[offsets[i]] = nv;
                        sendCmd("menu worldconfig set " + dims[worldDimTab] + " " + cats[i][0] + " " + nv);
                        return true;
                    }
                    // Slider
                    if (mx >= sliderX && mx < sliderX+sliderW && my >= rowY + (rowH()-8)/2 && my < rowY + (rowH()-8)/2 + 8) {
                        // mx is a double, so the division is done in floating point before the
                        // cast. For example, with sliderW 200, a click 50 px in and max 2000, nv
                        // is 500. The result is clamped to 0..max.
                        int nv = Math.max(0, Math.min(max, (int)((mx-sliderX) / sliderW * max)));
                        WORLD_CFG[offsets[i]] = nv;
                        sendCmd("menu worldconfig set " + dims[worldDimTab] + " " + cats[i][0] + " " + nv);
                        return true;
                    }
                }
            } else if (worldSubPage == 1) {
                // === MODIFIER ===
                // Onglets dimension
                int tabW = (cw8 - pad()*2) / 4;
                for (int i = 0; i < 4; i++) {
                    int bx = cx8 + pad() + i*tabW;
                    if (mx >= bx && mx < bx+tabW-2 && my >= ty && my < ty+rowH()+6) {
                        worldDimTab = i; return true;
                    }
                }
                ty += rowH() + 14;

                // Difficulté
                ty += 14;
                int diffBtnW = (cw8 - pad()*2) / 4;
                String[] dims = {"overworld", "nether", "end", "afk"};
                for (int i = 0; i < 4; i++) {
                    int bx = cx8 + pad() + i*diffBtnW;
                    if (mx >= bx && mx < bx+diffBtnW-2 && my >= ty && my < ty+rowH()+6) {
                        // Difficulty for each dimension tab is stored at WORLD_CFG[17 + tab]. Tabs
                        // 0..3 map to 17..20, all inside the 21-entry array.
                        int diffIdx = 17 + worldDimTab; // index difficulté dans WORLD_CFG
                        if (diffIdx < WORLD_CFG.length) WORLD_CFG[diffIdx] = i;
                        sendCmd("menu worldconfig difficulty " + dims[worldDimTab] + " " + i);
                        return true;
                    }
                }
                ty += rowH() + 16;

                // Heure (seulement pour Overworld et End)
                if (worldDimTab == 0 || worldDimTab == 2) {
                    // The time row exists only for tabs 0 and 2. The weather row's y therefore
                    // depends on whether this block added its height.
                    ty += 18;
                    int[] timeValues = {0, 6000, 12000, 13000, 18000};
                    int btnW = (cw8 - pad()*2) / 5;
                    String timeDim = worldDimTab == 0 ? "overworld" : "end";
                    for (int i = 0; i < 5; i++) {
                        int bx = cx8 + pad() + i*btnW;
                        if (mx >= bx && mx < bx+btnW-2 && my >= ty && my < ty+rowH()+6) {
                            sendCmd("menu worldconfig time " + timeDim + " " + timeValues[i]);
                            return true;
                        }
                    }
                    ty += rowH() + 16;
                }

                // Météo (seulement Overworld)
                if (worldDimTab == 0) {
                    ty += 18;
                    String[] weatherIds = {"clear", "rain", "thunder"};
                    int wBtnW = (cw8 - pad()*2) / 3;
                    for (int i = 0; i < 3; i++) {
                        int bx = cx8 + pad() + i*wBtnW;
                        if (mx >= bx && mx < bx+wBtnW-2 && my >= ty && my < ty+rowH()+6) {
                            sendCmd("menu worldconfig weather overworld " + weatherIds[i] + " 12000");
                            return true;
                        }
                    }
                }
            } else {
                // === RÈGLES DU SERVEUR ===
                ty += 16;
                // The order of ruleNames must match the indices of WORLD_RULES. Both have 11
                // entries.
                String[] ruleNames = {"keepInventory", "doDaylightCycle", "doMobLoot", "doMobSpawning",
                    "doWeatherCycle", "naturalRegeneration", "doFireTick", "pvp", "doMobGriefing", "doInsomnia", "deathPenalty"};
                int btnW = (cw8 - pad()*3) / 2;
                for (int i = 0; i < ruleNames.length; i++) {
                    // This is a two-column grid. For example, i = 5 gives column 1, row 2.
                    int col = i % 2;
                    int row = i / 2;
                    int bx = cx8 + pad() + col * (btnW + pad());
                    int by = ty + row * (rowH() + 8);
                    if (mx >= bx && mx < bx+btnW && my >= by && my < by+rowH()+4) {
                        // A rule index beyond WORLD_RULES always sends true.
                        boolean newVal = i >= WORLD_RULES.length || !WORLD_RULES[i];
                        if (i < WORLD_RULES.length) WORLD_RULES[i] = newVal;
                        sendCmd("menu worldconfig rule " + ruleNames[i] + " " + newVal);
                        return true;
                    }
                }
            }
        }

        /* ── PAGE 6 : Paramètres ── */
        if (navPage == 6) {
            boolean staff = isLocalPlayerStaff();
            int scrollY = pageScrollY[6];
            // Page 6 scrolls by pageScrollY[6], and every row y below is derived from this shifted
            // ty.
            int ty = ly() + topH()*2 + pad() - scrollY;
            int bwSt = (cw() - pad()*3) / 2;

            // Mode annonce (staff)
            if (staff) {
                int announceBtnY = ty + 12;
                String[] modes6 = {"chat", "centre"};
                for (int i = 0; i < 2; i++) {
                    int bx = cx() + pad() + i*(bwSt + pad());
                    if (mx >= bx && mx < bx+bwSt && my >= announceBtnY && my < announceBtnY+rowH()+4) {
                        BROADCAST_MODE = modes6[i]; return true;
                    }
                }
                // For staff, the rows below move down by the height of the announce block.
                ty = announceBtnY + rowH() + 4 + 8 + 7;
            }

            // Langue
            int langBtnY = ty + 12;
            for (int i = 0; i < 2; i++) {
                int bx = cx() + pad() + i*(bwSt + pad());
                if (mx >= bx && mx < bx+bwSt && my >= langBtnY && my < langBtnY+rowH()+4) {
                    LANG = i == 0 ? "fr" : "en"; return true;
                }
            }
            // Tab Position
            int tabBtnY = langBtnY + rowH() + 4 + 8 + 7 + 12;
            for (int i = 0; i < 2; i++) {
                int bx = cx() + pad() + i*(bwSt + pad());
                if (mx >= bx && mx < bx+bwSt && my >= tabBtnY && my < tabBtnY+rowH()+4) {
                    ClientConfig.get().useCustomTab = (i == 0); return true;
                }
            }
            // Scale
            int scaleBtnY = tabBtnY + rowH() + 4 + 8 + 7 + 12;
            int[] vals = {80,100,120,140};
            for (int i = 0; i < 4; i++) {
                // The four scale buttons share the width equally, with a 4 px gap.
                int bx = cx() + pad() + i * ((cw() - pad() * 2) / 4);
                int w = (cw() - pad() * 2) / 4 - 4;
                if (mx >= bx && mx < bx+w && my >= scaleBtnY && my < scaleBtnY+rowH()+4) { ClientConfig.get().menuScalePercent = vals[i]; return true; }
            }

            // Bouton HUD
            int hudBtnY = scaleBtnY + rowH() + 8 + 7 + 12;
            int hudBtnH2 = rowH() * 2 + 8;
            int hudBtnW2 = Math.min(200, cw() - pad()*2);
            if (mx >= cx() + pad() && mx < cx() + pad() + hudBtnW2 &&
                my >= hudBtnY && my < hudBtnY + hudBtnH2) {
                // Opening the HUD editor replaces this screen.
                class_310.method_1551().method_1507(new HudEditorScreen());
                return true;
            }

            // Save
            int savY6 = hudBtnY + hudBtnH2 + 4;
            // The save button moves further down for staff, past the prefix field block.
            if (staff) savY6 += 25 + rowH() + 8;
            if (mx >= cx() + pad() && mx < cx() + pad() + 120 && my >= savY6 && my < savY6 + rowH() + 4 + 4) {
                ClientConfig.get().language = LANG;
                ClientConfig.save();
                if (staff) {
                    String newPfx = settingsPrefixField != null ? settingsPrefixField.method_1882().trim() : "";
                    // An empty or blank prefix keeps the previous STAFF_PREFIX, which is still
                    // sent.
                    if (!newPfx.isEmpty()) STAFF_PREFIX = newPfx;
                    sendCmd("menu setprefix " + STAFF_PREFIX);
                }
                class_310 mc = class_310.method_1551();
                // The confirmation is shown only when a local player exists.
                if (mc.field_1724 != null) mc.field_1724.method_7353(class_2561.method_43470("§a[Paramètres] Sauvegardé."), false);
                return true;
            }
        }

        /* ── PAGE 5 : Bannis ── */
        if (navPage == 5) {
            String banQC = bansSearch != null ? bansSearch.method_1882().toLowerCase() : "";
            List<String> allBansC = new ArrayList<>();
            // The banned list comes only from PLAYER_STATES entries containing "banned", in
            // HashMap iteration order.
            for (Map.Entry<String, Set<String>> e : PLAYER_STATES.entrySet()) {
                if (e.getValue().contains("banned")) allBansC.add(e.getKey());
            }
            List<String> bannedC = new ArrayList<>();
            for (String b : allBansC) { if (banQC.isEmpty() || b.toLowerCase().contains(banQC)) bannedC.add(b); }
            int listTop = ly + topH()*2 + srchH() + colH() + 1;
            int iy = listTop;
            for (int bi = bansScroll; bi < bannedC.size() && iy + rowH() <= ch - pad(); bi++, iy += rowH()) {
                String name = bannedC.get(bi);
                if (mx >= lx + W() - 78 && mx < lx + W() - pad() && my >= iy + 2 && my < iy + rowH() - 2) {
                    // Local state is updated before the unban command is sent, so the row is gone
                    // from the next frame. computeIfAbsent avoids a null set.
                    PLAYER_STATES.computeIfAbsent(name, k -> new HashSet<>()).remove("banned");
                    sendCmd("menu unban " + name); return true;
                }
            }
        }

        /* ── PAGE 10 : Patch Notes ── */
        if (navPage == 10) {
            int P2 = pad(), rh2 = rowH();
            int contentTop2 = ly + topH()*2 + P2;

            // Bouton NOUVEAU NOTE (fondateur)
            if ("FONDATEUR".equals(MY_RANK)) {
                int bh3 = rh2 + 4;
                int bx3 = lx + W() - pad() - 160;
                if (mx >= bx3 && mx < bx3 + 160 && my >= contentTop2 && my < contentTop2 + bh3) {
                    // A null editingId makes the editor create a new note.
                    PatchnoteEditorScreen.editingId = null;
                    openPatchnoteEditor();
                    return true;
                }
            }

            // Cliquer sur les blocs
            if ("FONDATEUR".equals(MY_RANK) && !PATCHNOTE_LIST.isEmpty()) {
                int bodyTop = contentTop2 + rh2 + 4 + P2;
                int ty2 = bodyTop - pageScrollY[10];
                for (int pi2 = 0; pi2 < PATCHNOTE_LIST.size(); pi2++) {
                    var pn2 = PATCHNOTE_LIST.get(pi2);
                    if (pi2 > 0) ty2 += 9;
                    // The edit and delete buttons are 10 px tall, centred in the rh2+6 header.
                    int btnY2 = ty2 + (rh2+6 - 10)/2;
                    int ex2 = lx + W() - P2 - 50, dx2 = lx + W() - P2 - 24;
                    if (mx >= ex2 && mx < ex2+22 && my >= btnY2 && my < btnY2+10) {
                        PatchnoteEditorScreen.editingId = pn2.id();
                        PATCHNOTE_CONTENT = pn2.content();
                        PATCHNOTE_VERSION = pn2.version();
                        openPatchnoteEditor();
                        return true;
                    }
                    if (mx >= dx2 && mx < dx2+20 && my >= btnY2 && my < btnY2+10) {
                        sendCmd("menu patchnote delete " + pn2.id());
                        // Returning right away makes the index shift caused by the removal
                        // harmless for this loop.
                        PATCHNOTE_LIST.remove(pi2);
                        return true;
                    }
                    // Block height must follow the same steps as the drawn layout. Each block has
                    // a header of rh2+6+P2, one rh2+2 line per "\n"-split content line, and a
                    // trailing P2. There is also a 9 px gap before every block after the first.
                    ty2 += rh2+6 + P2;
                    for (String raw2 : pn2.content().split("\n")) ty2 += rh2 + 2;
                    ty2 += P2;
                }
            }
        }

        /* ── PAGE 11 : commandes externes ── */
        if (navPage == 11) {
            int P2 = pad(), rh2 = rowH();
            // The command list takes 58% of the content width; the detail area sits to its right.
            int listW2 = (int)(cw * 0.58);
            int contentTop2 = ly() + topH() * 2 + P2;

            int detailX2 = cx() + listW2 + P2;

            // Once an external command is selected, any click at or right of detailX2 runs its
            // name as a command, at any height. That is why this test comes before the list
            // hit-test.
            if (selectedExtCmd != null && mx >= detailX2) {
                sendCmd(selectedExtCmd.name());
                return true;
            }

            if (mx >= cx() && mx < cx() + listW2) {
                LinkedHashMap<String, List<MenuNetwork.ExtCmdEntry>> groups = new LinkedHashMap<>();
                for (MenuNetwork.ExtCmdEntry e : EXT_COMMANDS) {
                    // Groups keep the first-seen order of EXT_COMMANDS, and the key joins modId
                    // and modName with "§§". Collapse state is keyed by modId alone, so two groups
                    // with the same modId share one toggle.
                    groups.computeIfAbsent(e.modId() + "§§" + e.modName(), k -> new ArrayList<>()).add(e);
                }
                int iy = contentTop2 - pageScrollY[11];
                for (var gEntry : groups.entrySet()) {
                    String modId2 = gEntry.getKey().split("§§", 2)[0];
                    List<MenuNetwork.ExtCmdEntry> cmds2 = gEntry.getValue();
                    boolean coll2 = extGroupCollapsed.getOrDefault(modId2, false);
                    if (mx >= cx() && mx < cx() + listW2 && my >= iy && my < iy + rh2 + 2) {
                        extGroupCollapsed.put(modId2, !coll2);
                        return true;
                    }
                    // Group headers advance rh2+4 and command rows rh2, with 2 px after an
                    // expanded group.
                    iy += rh2 + 4;
                    if (!coll2) {
                        for (MenuNetwork.ExtCmdEntry cmd2 : cmds2) {
                            if (mx >= cx() && mx < cx() + listW2 && my >= iy && my < iy + rh2) {
                                selectedExtCmd = cmd2;
                                return true;
                            }
                            iy += rh2;
                        }
                        iy += 2;
                    }
                }
            }
        }

        return false;
    }

}
