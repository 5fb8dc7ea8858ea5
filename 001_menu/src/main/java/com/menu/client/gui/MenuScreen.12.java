package com.menu.client.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_640;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    public static final Map<String, Set<String>> PLAYER_STATES = new HashMap<>();

    private int plrScroll = 0;
    private String selectedPlayer = null;

    private final List<String> playerList = new ArrayList<>();
    private final List<String> categories = new ArrayList<>();
    private final Map<String, Boolean> catCollapsed = new HashMap<>();
    private final LinkedHashMap<String, Boolean> allPlayersMap = new LinkedHashMap<>();
    public static String BROADCAST_MODE = "chat";
    public static String MY_RANK = "";
    private class_342 plrSearch;

    /**
     * Returns the command text with no leading slash. It returns an empty string for "possess"
     * with no player and for "broadcast" with no text.
     */
    private String buildDo(String id, String player, String param) {
        if (id.equals("ban") || id.equals("mute") || id.equals("jail"))
        {
            String dur = "perm", reason = "Aucune raison";
            // Param is "duration|reason". The split limit of 2 keeps any later pipes inside the
            // reason, so "7d|spam|flood" gives dur "7d" and reason "spam|flood".
            if (param.contains("|")) {
                String[] parts = param.split("\\|", 2);
                dur    = parts[0].trim();
                reason = parts[1].trim();
            } else if (!param.isEmpty()) {
                // Without a pipe, only digits plus s/m/h/d count as a duration ("30m"). Anything
                // else, such as "1w", becomes the reason.
                if (param.matches("\\d+[smhd]")) dur    = param;
                else                             reason = param;
            }
            return "menu " + id + " " + player + " " + dur + " " + reason;
        }
        if (id.equals("freeze"))
            return "menu freeze " + player + (param.isEmpty() ? "" : " " + param);
        if (id.equals("heal") || id.equals("feed")) {
            int amount;
            // A blank, non-numeric, zero or negative amount drops the amount argument entirely.
            try   { amount = param.isEmpty() ? -1 : Integer.parseInt(param.trim()); }
            catch (NumberFormatException e) { amount = -1; }
            return amount > 0 ? "menu " + id + " " + player + " " + amount
                              : "menu " + id + " " + player;
        }
        if (id.equals("afk"))
            return "menu afk";
        if (id.equals("possess"))
            return player.isEmpty() ? "" : "menu possess " + player;
        if (id.equals("broadcast"))
            return param.isEmpty() ? "" : "menu broadcast " + BROADCAST_MODE.trim() + " " + param.trim();
        if (id.equals("gamemode")) {
            String[] parts = param.split(" ", 2);
            // Two words are passed through as given. Otherwise selectedPlayer is used rather than
            // the player argument.
            if (parts.length == 2) return "menu gamemode " + parts[0] + " " + parts[1];
            return "menu gamemode " + selectedPlayer + " " + (param.isEmpty() ? "survival" : param);
        }
        if (id.equals("warn"))
            return "menu warn " + player + (param.isEmpty() ? "" : " " + param);
        if (id.equals("ignite"))
            return "menu ignite " + player + (param.isEmpty() ? "" : " " + param);
        if (id.equals("time"))
            return "menu time " + (param.isEmpty() ? "day" : param);
        if (id.equals("weather"))
            return "menu weather " + (param.isEmpty() ? "clear" : param);
        if (id.equals("gamerule"))
            return "menu gamerule " + param;
        if (id.equals("slap")) {
            // The defaults are force 2.0 and damage 2. "3|5" sets both, while a single value sets
            // only the force.
            String force = "2.0", dmg = "2";
            if (param.contains("|")) {
                String[] slapParts = param.split("\\|", 2);
                force = slapParts[0].trim();
                dmg   = slapParts[1].trim();
            } else if (!param.isEmpty()) {
                force = param;
            }
            return "menu slap " + player + " " + force + " " + dmg;
        }
        return switch (id) {
            case "kick"   -> "menu kick " + player + (param.isEmpty() ? "" : " " + param);
            case "kill"   -> "menu kill " + player;
            case "tp"     -> "menu tp " + player;
            case "tphere" -> "menu tphere " + player;
            case "god"    -> "menu god " + player;
            default       -> "menu " + id + " " + player;
        };
    }

    private String buildUndo(String id, String player) {
        return switch (id) {
            case "ban"      -> "menu unban "     + player;
            case "mute"     -> "menu unmute "    + player;
            case "jail"     -> "menu unjail "    + player;
            case "freeze"   -> "menu unfreeze "  + player;
            case "ignite"   -> "menu unignite "  + player;
            // Undo sends the same text as the do action for "god".
            case "god"      -> "menu god " + player;
            case "possess"  -> "menu unpossess";
            default         -> "menu " + id + " " + player;
        };
    }
    private Set<String> statesOf(String player) {
        // Null gets an immutable empty set, so adding to it throws. Any other name gets a stored,
        // mutable set that persists in the shared static map.
        if (player == null) return Set.of();
        return PLAYER_STATES.computeIfAbsent(player, k -> new HashSet<>());
    }
    private String formatPlaytime(long ms) {
        if (ms <= 0) return "N/A";
        // For example, 90061000 ms is 90061 s, 1501 min, 25 h and 1 d, which gives "1j 1h 1min".
        // 59999 ms gives "59s".
        long s = ms/1000, m = s/60, h = m/60, d = h/24;
        if (d > 0) return d + "j " + h%24 + "h " + m%60 + "min";
        if (h > 0) return h + "h " + m%60 + "min";
        if (m >= 1) return m + "min";
        return s + "s";
    }
    private String truncateWarn(String s, int max) {
        if (s == null) return "";
        // The result can be max+1 characters long because of the appended ellipsis.
        return s.length() > max ? s.substring(0, max) + "…" : s;
    }
    private boolean commandVisibleForRank(String id) {
        // This is checked before the empty-rank case, so only FONDATEUR ever sees possess.
        if (id.equals("possess")) {
            return "FONDATEUR".equals(MY_RANK);
        }
        if (MY_RANK == null || MY_RANK.isEmpty()) {
            return id.equals("afk") || id.equals("myrank");
        }
        if (MY_RANK.equals("MODO")) {
            return !id.equals("rankset") && !id.equals("rankremove");
        }
        if (MY_RANK.equals("ADMIN")) {
            return !id.equals("rankset") && !id.equals("rankremove");
        }
        // Any other non-empty rank sees every command.
        return true;
    }
    // Rows are {0, categoryIndex} for a category header and {1, commandIndex} for a command
    private List<int[]> buildCmdRows(String q) {
        List<int[]> rows = new ArrayList<>();
        // A category with no visible match loses its header too. A collapsed category keeps only
        // its header. q must already be lowercase.
        for (int catIndex = 0; catIndex < categories.size(); catIndex++) {
            String cat = categories.get(catIndex);
            boolean hasVisible = false;
            for (Object[] c : COMMANDS) {
                if (commandVisibleForRank((String) c[0]) && c[2].equals(cat) && (q.isEmpty() || ((String) c[1]).toLowerCase().contains(q)))
                    hasVisible = true;
            }
            if (hasVisible) {
                rows.add(new int[]{0, catIndex});
                if (!catCollapsed.getOrDefault(cat, false)) {
                    for (int cmdIndex = 0; cmdIndex < COMMANDS.length; cmdIndex++) {
                        Object[] c = COMMANDS[cmdIndex];
                        if (commandVisibleForRank((String) c[0]) && c[2].equals(cat) && (q.isEmpty() || ((String) c[1]).toLowerCase().contains(q)))
                            rows.add(new int[]{1, cmdIndex});
                    }
                }
            }
        }
        return rows;
    }

    private void refreshPlayers() {
        playerList.clear();
        class_310 mc = class_310.method_1551();
        if (mc.method_1562() == null) return;
        String q = plrSearch != null ? plrSearch.method_1882().toLowerCase() : "";
        // A non-empty allPlayersMap takes precedence, in insertion order. Otherwise the list falls
        // back to method_2880 entries.
        if (!allPlayersMap.isEmpty()) {
            for (String name : allPlayersMap.keySet()) {
                if (!q.isEmpty() && !name.toLowerCase().contains(q)) continue;
                playerList.add(name);
            }
        } else {
            for (class_640 e : mc.method_1562().method_2880()) {
                String name = e.method_2966().getName();
                if (!q.isEmpty() && !name.toLowerCase().contains(q)) continue;
                playerList.add(name);
            }
        }
        // This resets because the filtered list may now be shorter than the old offset.
        plrScroll = 0;
    }

    private void sendCmd(String command) {
        class_310 mc = class_310.method_1551();
        // The command is silently dropped while field_1724 is null.
        if (mc.field_1724 == null) return;
        mc.field_1724.field_3944.method_45731(command);
    }


    private void closeMenu() {
        class_310.method_1551().method_1507(null);
    }
    @Override public boolean method_25421() { return false; }
}
