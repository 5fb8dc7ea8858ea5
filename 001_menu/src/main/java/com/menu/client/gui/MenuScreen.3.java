package com.menu.client.gui;
import com.menu.network.MenuNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    /**
     * The "Custom..." entry is not a ready choice by itself. A time or weather command with it
     * selected only becomes runnable once the parameter field holds non-blank text.
     */
    private static final String[] TIME_SUBS = {"day", "night", "noon", "midnight", "Custom..."};
    private static final String[] WEATHER_SUBS = {"clear", "rain", "thunder"};

    /**
     * Commands here are run on the world, not on a player. The final enable check treats time,
     * weather, gamerule and broadcast as ready only once their input is filled in.
     */
    private static final Set<String> WORLD_CMDS = Set.of("time", "weather", "gamerule", "broadcast");
    /**
     * Static and shared by every screen instance, keyed by player name. A name with no entry reads
     * as having no states.
     */
    public static final Map<String, Set<String>> PLAYER_STATES = new HashMap<>();

    private int plrScroll = 0;
    private int cmdScroll = 0;
    /**
     * -1 means no built-in command is selected. Every read of COMMANDS checks for >= 0 first.
     */
    private int selectedCmdIdx = -1;
    /**
     * null means no target player. The summary shows "—" and player commands stay disabled.
     */
    private String selectedPlayer = null;
    private String subCmdSelected = null;

    private final List<String> playerList = new ArrayList<>();

    private final List<String> categories = new ArrayList<>();
    private final Map<String, Boolean> catCollapsed = new HashMap<>();

    /**
     * Insertion-ordered map of name to online flag. A name missing here is drawn as online.
     */
    private final LinkedHashMap<String, Boolean> allPlayersMap = new LinkedHashMap<>();

    public static final List<MenuNetwork.ExtCmdEntry> EXT_COMMANDS = new ArrayList<>();

    /**
     * 1 shows the EXT_COMMANDS tab in the summary. Any other value shows the built-in COMMANDS
     * layout.
     */
    private int cmdTab = 0;
    /**
     * -1 means nothing is selected. The index is checked against the static EXT_COMMANDS size on
     * every use, because that list can change size between frames.
     */
    private int selectedExtCmdIdx = -1;

    private class_342 cmdSearch;
    private class_342 plrSearch;
    private class_342 paramField;

    private class_4185 executeBtn;

    /**
     * Draws the header, the search bar and the command rows from buildCmdRows. cmdScroll counts
     * rows, headers included, not pixels. For example, cmdScroll = 3 starts drawing at the fourth
     * row, whatever its kind.
     */
    private void drawCmds(class_332 ctx, int panelX, int panelY, int left, int right, int contentBottom, int mouseX, int mouseY) {
        ctx.method_25294(left, panelY + topH(), right, panelY + topH() * 2, 0xFF1C2128);
        ctx.method_25294(left, panelY + topH() * 2 - 1, right, panelY + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fCommandes"), left + pad(), panelY + topH() + pad(), 0xFFE6EDF3);

        MenuComponents.drawSearchBarBg(ctx, left, panelY + topH() * 2, right - left, srchH(),
                cmdSearch != null && cmdSearch.method_25370());
        if (cmdSearch != null) {
            cmdSearch.method_46421(left + 14);
            cmdSearch.method_46419(panelY + topH() * 2 + srchH() / 2 - 5);
            cmdSearch.method_25358(right - left - 18);
            cmdSearch.method_25394(ctx, mouseX, mouseY, 0.0F);
        }

        int listTop = panelY + topH() * 2 + srchH();
        String q = cmdSearch != null ? cmdSearch.method_1882().toLowerCase() : "";
        List<int[]> rows = buildCmdRows(q);
        int iy = listTop;
        // Clips drawing to the list area, so a last row that runs past contentBottom is cut off.
        // The clip must be closed at 110 before the scrollbar is drawn outside it.
        ctx.method_44379(left, listTop, right, contentBottom);
        for (int ri = cmdScroll; ri < rows.size() && iy < contentBottom; ri++) {
            int[] row = rows.get(ri);
            // row[0] == 0: category header (row[1] = category index), otherwise row[1] = command index
            if (row[0] == 0) {
                String cat = categories.get(row[1]);
                boolean catHov = mouseX >= left && mouseX < right && mouseY >= iy && mouseY < iy + rowH();
                ctx.method_25294(left, iy, right, iy + rowH(), catHov ? 0x18FFFFFF : 0xFF0A0E16);
                boolean collapsed = catCollapsed.getOrDefault(cat, false);
                ctx.method_27535(field_22793, class_2561.method_43470("§8" + (collapsed ? "▸" : "▾")), left + pad(), iy + (rowH() - 8) / 2, 0xFF3D444D);
                ctx.method_27535(field_22793, class_2561.method_43470("§7" + cat), left + pad() + 12, iy + (rowH() - 8) / 2, 0xFF8B949E);
                ctx.method_25294(left, iy + rowH() - 1, right, iy + rowH(), 0xFF3D444D);
                iy += rowH();
            } else {
                int cmdIdx = row[1];
                // Entry layout as read here: [0] id, [1] label, [3] state name or null, [4] label
                // shown while that state is active, [5] parameter prompt or null.
                Object[] c = COMMANDS[cmdIdx];
                Set<String> states = statesOf(selectedPlayer);
                // A toggle counts as "on" only when the selected player currently holds the state.
                // With no player, statesOf decides.
                boolean tog = (c[3] != null) && states.contains((String) c[3]);
                String label = tog && c[4] != null ? (String) c[4] : (String) c[1];
                boolean sel = (selectedCmdIdx == cmdIdx);
                boolean hov = !sel && mouseX >= left && mouseX < right && mouseY >= iy && mouseY < iy + rowH();
                if (sel) {
                    ctx.method_25294(left, iy, right, iy + rowH(), 0x3358A6FF);
                    ctx.method_25294(left, iy, left + 3, iy + rowH(), 0xFF58A6FF);
                } else if (hov) {
                    ctx.method_25294(left, iy, right, iy + rowH(), 0x18FFFFFF);
                }
                if (c[3] != null) {
                    int dotColor = tog ? 0xFFF85149 : 0xFF3D444D;
                    ctx.method_25294(left + pad(), iy + (rowH() - 4) / 2, left + pad() + 4, iy + (rowH() - 4) / 2 + 4, dotColor);
                }
                // Toggle commands shift the label 8px right to make room for the 4px state dot.
                ctx.method_27535(field_22793, class_2561.method_43470((sel ? "§f" : "§7") + label),
                        left + pad() + (c[3] != null ? 8 : 0), iy + (rowH() - 8) / 2,
                        sel ? 0xFFE6EDF3 : 0xFF8B949E);
                ctx.method_25294(left, iy + rowH() - 1, right, iy + rowH(), 0xFF3D444D);
                iy += rowH();
            }
        }
        ctx.method_44380();
        drawScrollbar(ctx, right - 3, listTop, contentBottom, rows.size(), cmdScroll, rowH());
    }

        /**
         * For time and weather the player column becomes an option list and returns early. In that
         * case the player search box is neither placed nor drawn.
         */
        private void drawPlrs(class_332 ctx, int panelX, int panelY, int left, int right, int contentBottom, int mouseX, int mouseY) {
        ctx.method_25294(left, panelY + topH(), right, panelY + topH() * 2, 0xFF1C2128);
        ctx.method_25294(left, panelY + topH() * 2 - 1, right, panelY + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fJoueurs"), left + pad(), panelY + topH() + 8, 0xFFE6EDF3);

        // "" stands for no selection, so the equals checks below need no null test.
        String selId = selectedCmdIdx >= 0 ? (String) COMMANDS[selectedCmdIdx][0] : "";
        int listTop = panelY + topH() * 2 + srchH();

        if (selId.equals("time") || selId.equals("weather")) {
            drawSmallText(ctx, "§8Options", left + pad(), 44, 0xFF8B949E);
            String[] subs = selId.equals("time") ? TIME_SUBS : WEATHER_SUBS;
            int iy = listTop;
            ctx.method_44379(left, listTop, right, contentBottom);
            for (String sub : subs) {
                // The option list has no scrolling. Options that would overflow contentBottom are
                // simply not drawn.
                if (iy + rowH() > contentBottom) break;
                boolean sel = sub.equals(subCmdSelected);
                boolean hov = !sel && mouseX >= left && mouseX < right && mouseY >= iy && mouseY < iy + rowH();
                if (sel) {
                    ctx.method_25294(left, iy, right, iy + rowH(), 0x3358A6FF);
                    ctx.method_25294(left, iy, left + 3, iy + rowH(), 0xFF58A6FF);
                } else if (hov) {
                    ctx.method_25294(left, iy, right, iy + rowH(), 0x18FFFFFF);
                }
                ctx.method_27535(field_22793, class_2561.method_43470((sel ? "§f" : "§7") + sub), left + pad(), iy + (rowH() - 8) / 2, sel ? 0xFFE6EDF3 : 0xFF8B949E);
                ctx.method_25294(left, iy + rowH() - 1, right, iy + rowH(), 0xFF3D444D);
                iy += rowH();
            }
            ctx.method_44380();
            return;
        }

        MenuComponents.drawSearchBarBg(ctx, left, panelY + topH() * 2, right - left, srchH(),
                plrSearch != null && plrSearch.method_25370());
        if (plrSearch != null) {
            plrSearch.method_46421(left + 18);
            plrSearch.method_46419(panelY + topH() * 2 + srchH() / 2 - 6);
            plrSearch.method_25358(right - left - 22);
            plrSearch.method_25394(ctx, mouseX, mouseY, 0.0F);
        }

        ctx.method_44379(left, listTop, right, contentBottom);
        int iy = listTop;
        // Unlike the command list, this loop stops before any row that would only partly fit.
        for (int i = plrScroll; i < playerList.size() && iy + rowH() <= contentBottom; i++, iy += rowH()) {
            String name = playerList.get(i);
            boolean sel = name.equals(selectedPlayer);
            boolean hov = !sel && mouseX >= left && mouseX < right && mouseY >= iy && mouseY < iy + rowH();
            if (sel) {
                ctx.method_25294(left, iy, right, iy + rowH(), 0x3358A6FF);
                ctx.method_25294(left, iy, left + 3, iy + rowH(), 0xFF58A6FF);
            } else if (hov) {
                ctx.method_25294(left, iy, right, iy + rowH(), 0x18FFFFFF);
            }
            boolean online = allPlayersMap.getOrDefault(name, true);
            ctx.method_25294(left + pad(), iy + (rowH() - 5) / 2, left + pad() + 5, iy + (rowH() - 5) / 2 + 5, online ? 0xFF3FB950 : 0xFF3D444D);
            // The 8px taken off the clip width covers the 5px online dot and its gap.
            ctx.method_27535(field_22793, class_2561.method_43470((sel ? "§f" : "§7") + clip(name, right - left - pad() * 2 - 8)),
                    left + pad() + 9, iy + (rowH() - 8) / 2, sel ? 0xFFE6EDF3 : 0xFF8B949E);
            ctx.method_25294(left, iy + rowH() - 1, right, iy + rowH(), 0xFF3D444D);
        }
        ctx.method_44380();
        drawScrollbar(ctx, right - 3, listTop, contentBottom, playerList.size(), plrScroll, rowH());
        if (playerList.isEmpty())
            ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun joueur"), left + pad(), listTop + 12, 0xFF8B949E);
    }

        /**
         * Besides drawing, this sets the execute button's label and enabled flag on every frame.
         * Its state is only correct after this has run.
         */
        private void drawSummary(class_332 ctx, int panelX, int panelY, int left, int contentBottom, int mouseX, int mouseY) {
        int textW = panelX + W() - left;
        ctx.method_25294(left, panelY + topH(), panelX + W(), panelY + topH() * 2, 0xFF1C2128);
        ctx.method_25294(left, panelY + topH() * 2 - 1, panelX + W(), panelY + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fRésumé"), left + pad(), panelY + topH() + 8, 0xFFE6EDF3);

        if (cmdTab == 1) {
            int y = panelY + topH() + 42;
            if (selectedExtCmdIdx >= 0 && selectedExtCmdIdx < EXT_COMMANDS.size()) {
                MenuNetwork.ExtCmdEntry ext = EXT_COMMANDS.get(selectedExtCmdIdx);
                ctx.method_27535(field_22793, class_2561.method_43470("§8COMMANDE MOD"), left + pad(), y, 0xFF3D444D);
                y += 14;
                ctx.method_27535(field_22793, class_2561.method_43470("§f/" + ext.name()), left + pad(), y, 0xFF58A6FF);
                y += 18;
                ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF30363D);
                y += 8;
                ctx.method_27535(field_22793, class_2561.method_43470("§8USAGE"), left + pad(), y, 0xFF3D444D);
                y += 14;
                ctx.method_27535(field_22793, class_2561.method_43470("§7" + clip(ext.usage(), textW - pad() * 2)), left + pad(), y, 0xFF8B949E);
                y += 18;
                if (!ext.subs().isEmpty()) {
                    ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF30363D);
                    y += 8;
                    ctx.method_27535(field_22793, class_2561.method_43470("§8SOUS-COMMANDES"), left + pad(), y, 0xFF3D444D);
                    y += 14;
                    for (String sub : ext.subs()) {
                        if (y + rowH() > contentBottom) break;
                        drawSmallText(ctx, "§7▸ §f" + sub, left + pad(), y, 0xFF8B949E);
                        y += rowH() + 2;
                    }
                }
                y += 8;
                boolean execHov = mouseX >= left + pad() && mouseX < panelX + W() - pad() && mouseY >= y && mouseY < y + rowH() + 4;
                ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + rowH() + 4, execHov ? 0xFF58A6FF : 0xFF1C2128);
                ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF58A6FF);
                String execLabel = "§fExécuter /" + ext.name();
                // Formatting codes are stripped before measuring because they take no width on
                // screen. For example, "§fExécuter /x" is measured as "Exécuter /x". The label is
                // then centred in textW minus both paddings.
                int execW = field_22793.method_1727(execLabel.replaceAll("§.", ""));
                drawSmallText(ctx, execLabel, left + pad() + (textW - pad() * 2 - execW) / 2, y + (rowH() + 4 - 8) / 2, execHov ? 0xFF0D1117 : 0xFFE6EDF3);
            } else {
                ctx.method_27535(field_22793, class_2561.method_43470("§7Sélectionne une commande."), left + pad(), panelY + topH() + 42, 0xFF8B949E);
            }
            return;
        }

        int y = panelY + topH() + 42;

        ctx.method_27535(field_22793, class_2561.method_43470("§8JOUEUR CIBLE"), left + pad(), y, 0xFF3D444D);
        y += 14;
        String plrDisplay = selectedPlayer != null ? selectedPlayer : "—";
        ctx.method_27535(field_22793, class_2561.method_43470("§f" + clip(plrDisplay, textW - pad() * 2)), left + pad(), y, selectedPlayer != null ? 0xFFE6EDF3 : 0xFF8B949E);
        y += 18;
        ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF30363D);
        y += 8;

        ctx.method_27535(field_22793, class_2561.method_43470("§8COMMANDE"), left + pad(), y, 0xFF3D444D);
        y += 14;
        String cmdLbl = "—";
        if (selectedCmdIdx >= 0) {
            Object[] c = COMMANDS[selectedCmdIdx];
            boolean tog = (c[3] != null) && statesOf(selectedPlayer).contains((String) c[3]);
            cmdLbl = tog && c[4] != null ? (String) c[4] : (String) c[1];
        }
        ctx.method_27535(field_22793, class_2561.method_43470("§f" + clip(cmdLbl, textW - pad() * 2)), left + pad(), y, selectedCmdIdx >= 0 ? 0xFFE6EDF3 : 0xFF8B949E);
        y += 18;
        ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF30363D);
        y += 8;

        if (selectedCmdIdx >= 0 && COMMANDS[selectedCmdIdx][5] != null) {
            ctx.method_27535(field_22793, class_2561.method_43470("§8PARAMÈTRES"), left + pad(), y, 0xFF3D444D);
            y += 14;
            String paramLbl = (String) COMMANDS[selectedCmdIdx][5];
            // Each newline in the prompt gives its own 12px line.
            for (String rawLine : paramLbl.split("\\n")) {
                ctx.method_27535(field_22793, class_2561.method_43470("§7" + rawLine), left + pad(), y, 0xFF8B949E);
                y += 12;
            }
            y += 4;
            // The 18px input box gets an accent line on top and a border at the bottom. y then
            // moves on 22, which is the box plus a 4px gap.
            ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 18, 0xFF0D1117);
            ctx.method_25294(left + pad(), y, panelX + W() - pad(), y + 1, 0xFF58A6FF);
            ctx.method_25294(left + pad(), y + 17, panelX + W() - pad(), y + 18, 0xFF30363D);
            paramField.method_46421(left + pad() + 2);
            paramField.method_46419(y + 4);
            paramField.method_25358(field_22789 - left - pad() * 2 - 4);
            paramField.method_25394(ctx, mouseX, mouseY, 0.0F);
            y += 22;
        }

        boolean isWorldCmd = selectedCmdIdx >= 0 && WORLD_CMDS.contains((String) COMMANDS[selectedCmdIdx][0]);
        String cmdId = selectedCmdIdx >= 0 ? (String) COMMANDS[selectedCmdIdx][0] : "";
        boolean isSelfCmd = (cmdId.equals("afk"));
        // Ready when a preset option other than "Custom..." is chosen, or when the field holds
        // non-blank text. Whitespace alone counts as empty.
        boolean timeWeatherReady = (cmdId.equals("time") || cmdId.equals("weather")) &&
                ((subCmdSelected != null && !subCmdSelected.equals("Custom...")) ||
                 !paramField.method_1882().trim().isEmpty());
        boolean gameruleReady = cmdId.equals("gamerule") && !paramField.method_1882().trim().isEmpty();
        boolean broadcastReady = cmdId.equals("broadcast") && !paramField.method_1882().trim().isEmpty();
        // Gamemode needs both a target player and a value.
        boolean gamemodeReady = cmdId.equals("gamemode") && selectedPlayer != null && !paramField.method_1882().trim().isEmpty();
        // The cooldown is only queried for the afk command. Every other command treats it as 0.
        int cooldownLeft = isSelfCmd ? afkCooldownRemaining() : 0;
        boolean selfCmdReady = isSelfCmd && cooldownLeft <= 0;

        // Label priority: the remaining cooldown first, then enter or leave AFK, then the generic
        // label.
        if (isSelfCmd && cooldownLeft > 0) {
            executeBtn.method_25355(class_2561.method_43470("§cCooldown " + cooldownLeft + "s"));
        } else if (isSelfCmd) {
            class_310 mc = class_310.method_1551();
            // With no local player entity the name is "". That finds no states, so the button
            // offers to enter AFK.
            String localName = mc.field_1724 != null ? mc.field_1724.method_5477().getString() : "";
            boolean alreadyAfk = PLAYER_STATES.getOrDefault(localName, Set.of()).contains("afk");
            executeBtn.method_25355(class_2561.method_43470(alreadyAfk ? "§bSortir AFK" : "§bEntrer AFK"));
        } else {
            executeBtn.method_25355(class_2561.method_43470("§bExécuter"));
        }

        // On the extension tab the label set above is kept. The button is enabled only by a valid
        // extension selection.
        if (cmdTab == 1) {
            executeBtn.field_22763 = selectedExtCmdIdx >= 0 && selectedExtCmdIdx < EXT_COMMANDS.size();
            return;
        }

        // Player commands need a target; world commands with parameters need their input filled in
        executeBtn.field_22763 = selfCmdReady ||
            (selectedCmdIdx >= 0 && selectedPlayer != null && !cmdId.equals("time") && !cmdId.equals("weather") && !cmdId.equals("gamerule") && !cmdId.equals("broadcast") && !cmdId.equals("gamemode"))
            || timeWeatherReady || gameruleReady || broadcastReady || gamemodeReady || (isWorldCmd && !cmdId.equals("time") && !cmdId.equals("weather") && !cmdId.equals("gamerule") && !cmdId.equals("broadcast"));
    }
}
