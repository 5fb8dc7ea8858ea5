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
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    /**
     * This map is static, so it is shared by every MenuScreen instance. Keys are matched by exact
     * name, unlike the rank lookup, which ignores case.
     */
    public static final Map<String, Set<String>> PLAYER_STATES = new HashMap<>();
    private String selectedPlayer = null;

    // ── État ──────────────────────────────────────────────────────────────────
    private final List<String> playerList = new ArrayList<>();
    /**
     * Each value is the online flag. Insertion order is kept so the rows stay in a stable order.
     */
    private final LinkedHashMap<String, Boolean> allPlayersMap = new LinkedHashMap<>();
    private final List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> warnData = new ArrayList<>();
    private List<MenuNetwork.RanksPayload.RankEntry> rankEntries = new ArrayList<>();
    private class_342 playerPageSearch;
    private class_342 warnSearch;

    // ── PAGE JOUEURS ──────────────────────────────────────────────────────────
    private int playerPageScroll = 0;
    // ── PAGE WARNS ────────────────────────────────────────────────────────────
    private int warnPageScroll = 0;
    /**
     * Null means the warn page shows the player list rather than one player's warns.
     */
    private String selectedWarnPlayer = null;

    // ── rendu page JOUEURS ────────────────────────────────────────────────────
    private void drawPlayersPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {

        // En-tête
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fJoueurs"), cx + pad(), ly + topH() + 8, 0xFFE6EDF3);
        // This shows the known-player count when the map is filled, otherwise the count of online
        // names.
        String countStr = allPlayersMap.isEmpty() ? playerList.size() + " en ligne" : allPlayersMap.size() + " connus";
        ctx.method_27535(field_22793, class_2561.method_43470("§8" + countStr), cx + pad(), ly + topH() + pad() + 10,
                0xFF8B949E);

        // Barre de recherche
        MenuComponents.drawSearchBarBg(ctx, cx, ly + topH() * 2, cw, srchH(),
                playerPageSearch != null && playerPageSearch.method_25370());
        // The search field may be null. When present it is repositioned and resized every frame so
        // it follows the current layout.
        if (playerPageSearch != null) {
            playerPageSearch.method_46421(cx + 18);
            playerPageSearch.method_46419(ly + topH() * 2 + srchH() / 2 - 6);
            playerPageSearch.method_25358(cw - 22);
            playerPageSearch.method_25394(ctx, mx, my, 0f);
        }

        // Colonnes
        int colY = ly + topH() * 2 + srchH();
        ctx.method_25294(cx, colY, lx + W(), colY + colH(), 0xFF0A0E16);
        // Columns sit at fixed fractions of the content width. For cw = 400 they fall at cx+pad,
        // cx+140, cx+232 and cx+320.
        int[] cols = { cx + pad(), cx + cw * 35 / 100, cx + cw * 58 / 100, cx + cw * 80 / 100 };
        ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), cols[0], colY + (colH() - 8) / 2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Grade"), cols[1], colY + (colH() - 8) / 2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Statut"), cols[2], colY + (colH() - 8) / 2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8En ligne"), cols[3], colY + (colH() - 8) / 2, 0xFF3D444D);
        ctx.method_25294(cx, colY + colH(), lx + W(), colY + colH() + 1, 0xFF30363D);

        int listTop = colY + colH() + 1;
        // Both the query and the names are lowercased, so the search ignores case.
        String q = playerPageSearch != null ? playerPageSearch.method_1882().toLowerCase() : "";
        List<String> allList = new ArrayList<>();
        // When allPlayersMap is filled it replaces playerList as the row source, and its insertion
        // order becomes the row order.
        if (!allPlayersMap.isEmpty()) {
            for (String n : allPlayersMap.keySet())
                if (q.isEmpty() || n.toLowerCase().contains(q))
                    allList.add(n);
        } else {
            allList.addAll(playerList);
        }

        // Rows are clipped to the list area. This call is paired with method_44380 at 180.
        ctx.method_44379(cx, listTop, lx + W(), ch - pad());
        int iy = listTop;
        // Rows start at the scroll index and stop before a row would cross ch - pad(), so no
        // partial row is drawn. If the scroll index is at or past the list size, no rows are
        // drawn.
        for (int i = playerPageScroll; i < allList.size() && iy + rowH() <= ch - pad(); i++, iy += rowH()) {
            String name = allList.get(i);
            // Names taken from playerList have no entry in the map, so they default to online.
            boolean onl = allPlayersMap.getOrDefault(name, true);
            boolean sel = name.equals(selectedPlayer);
            // Hover skips the selected row and the right 60 px, where the command button sits.
            // That button has its own cmdHov test.
            boolean hov = !sel && mx >= cx && mx < lx + W() - 60 && my >= iy && my < iy + rowH();
            boolean cmdHov = mx >= lx + W() - (rowH() - 2) - 6 && mx < lx + W() - 2 && my >= iy
                    && my < iy + rowH();

            // Fond
            if (sel) {
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x3358A6FF);
                ctx.method_25294(cx, iy, cx + 3, iy + rowH(), 0xFF58A6FF);
            } else if (hov || cmdHov) {
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x18FFFFFF);
            }
            // The odd-row stripe is drawn after the hover fill, so it layers over it. Selected
            // rows get no stripe.
            if (i % 2 == 1 && !sel)
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x08FFFFFF);

            // Col 1 : Nom
            ctx.method_27535(field_22793, class_2561.method_43470("§f" + clip(name, cw * 30 / 100)), cols[0] + 6,
                    iy + (rowH() - 8) / 2, sel ? 0xFFE6EDF3 : 0xFF8B949E);

            // Badge rang
            String prank = "Joueur";
            // The rank lookup ignores case and skips empty ranks. The first match wins, and a
            // player with no match keeps "Joueur".
            for (MenuNetwork.RanksPayload.RankEntry re : rankEntries)
                if (re.name().equalsIgnoreCase(name) && !re.rank().isEmpty()) {
                    prank = re.rank();
                    break;
                }
            // The match is exact and case-sensitive, so any other rank string gets the grey
            // default colour.
            int rankColor = switch (prank) {
                case "FONDATEUR" -> 0xFFD2A8FF;
                case "ADMIN" -> 0xFFFF7B72;
                case "MODO" -> 0xFFFFA657;
                default -> 0xFF3D444D;
            };
            drawBadge(ctx, prank, cols[1], iy + (rowH() - 9) / 2, rankColor);

            // Col 3 : Statut
            Set<String> st = PLAYER_STATES.getOrDefault(name, Set.of());
            String tag = "Aucune";
            int tagC = 0xFF3D444D;
            // Only one status badge is shown, by priority: banned, then muted, jailed, frozen and
            // afk. A player who is both muted and frozen shows "Muet".
            if (st.contains("banned")) {
                tag = "Banni";
                tagC = 0xFFF85149;
            } else if (st.contains("muted")) {
                tag = "Muet";
                tagC = 0xFFFFA657;
            } else if (st.contains("jailed")) {
                tag = "Jail";
                tagC = 0xFFD2A8FF;
            } else if (st.contains("frozen")) {
                tag = "Gelé";
                tagC = 0xFF79C0FF;
            } else if (st.contains("afk")) {
                tag = "AFK";
                tagC = 0xFF8B949E;
            }
            drawBadge(ctx, tag, cols[2], iy + (rowH() - 9) / 2, tagC);

            // Col 4 : En ligne
            int dotC = onl ? 0xFF3FB950 : 0xFF3D444D;
            ctx.method_25294(cols[3], iy + (rowH() - 5) / 2, cols[3] + 5, iy + (rowH() - 5) / 2 + 5, dotC);

            // Place disponible pour le libellé avant le bouton
            int btnSz = rowH() - 4;
            int btnX = lx + W() - btnSz - 4;
            int btnY = iy + 2;
            // This is the width left between the online dot column and the command button, with 14
            // px of margin.
            int availSpace = btnX - cols[3] - 14;

            String onlLabel;
            if (availSpace >= field_22793.method_1727("Hors ligne") + 2) {
                onlLabel = onl ? "§aEn ligne" : "§8Hors ligne";
            } else if (availSpace >= field_22793.method_1727("En ligne") + 2) {
                onlLabel = onl ? "§aEn ligne" : "§8Hors ligne";
            } else {
                onlLabel = onl ? "§aEL" : "§8HL"; // Ultra fallback
            }
            ctx.method_27535(field_22793, class_2561.method_43470(onlLabel), cols[3] + 8, iy + (rowH() - 8) / 2,
                    onl ? 0xFF3FB950 : 0xFF3D444D);

            // Bouton Commandes
            ctx.method_25294(btnX, btnY, btnX + btnSz, btnY + btnSz, cmdHov ? 0xFF1C2D40 : 0xFF0D1117);
            ctx.method_25294(btnX, btnY, btnX + btnSz, btnY + 1, cmdHov ? 0xFF58A6FF : 0xFF30363D);
            ctx.method_25294(btnX, btnY, btnX + 1, btnY + btnSz, cmdHov ? 0xFF58A6FF : 0xFF30363D);
            ctx.method_25294(btnX + btnSz - 1, btnY, btnX + btnSz, btnY + btnSz, cmdHov ? 0xFF58A6FF : 0xFF30363D);
            ctx.method_25294(btnX, btnY + btnSz - 1, btnX + btnSz, btnY + btnSz, cmdHov ? 0xFF58A6FF : 0xFF30363D);

            // Texte "Commandes" au survol
            int cmdLblW2 = field_22793.method_1727("Commandes");
            // On hover the label is drawn to the left of the button with a 4 px gap. Otherwise the
            // icon is centred inside it.
            ctx.method_27535(field_22793,
                    class_2561.method_43470(cmdHov ? "§bCommandes" : "§7⚒"),
                    cmdHov ? btnX - cmdLblW2 - 4 : btnX + (btnSz - 8) / 2,
                    btnY + (btnSz - 8) / 2, cmdHov ? 0xFF58A6FF : 0xFF8B949E);
            // Séparateur
            ctx.method_25294(cx, iy + rowH() - 1, lx + W(), iy + rowH(), 0xFF3D444D);
        }
        ctx.method_44380();
        // The scrollbar is sized from the filtered count, not the full player count.
        drawScrollbar(ctx, lx + W() - 3, listTop, ch - pad(), allList.size(), playerPageScroll, rowH());
        if (allList.isEmpty())
            ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun joueur trouvé."), cx + pad(), listTop + 12,
                    0xFF8B949E);
    }

    // ── rendu page WARNS ──────────────────────────────────────────────────────
    private void drawWarnsPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // En-tête
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fAvertissements"), cx + pad(), ly + topH() + 8,
                0xFFE6EDF3);
        // This counts players with at least one warn, not the number of warns.
        if (!warnData.isEmpty())
            ctx.method_27535(field_22793,
                    class_2561.method_43470("§8" + warnData.size() + " joueur(s) avec warn(s)"),
                    cx + pad(), ly + topH() + pad() + 10, 0xFF8B949E);

        // Barre de recherche
        MenuComponents.drawSearchBarBg(ctx, cx, ly + topH() * 2, cw, srchH(),
                warnSearch != null && warnSearch.method_25370());
        if (warnSearch != null) {
            warnSearch.method_46421(cx + 18);
            warnSearch.method_46419(ly + topH() * 2 + srchH() / 2 - 6);
            warnSearch.method_25358(cw - 22);
            warnSearch.method_25394(ctx, mx, my, 0f);
        }
        String warnQ = warnSearch != null ? warnSearch.method_1882().toLowerCase() : "";
        // With no warn data the page returns here, so the list header and detail view are never
        // drawn.
        if (warnData.isEmpty()) {
            ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun avertissement enregistré."),
                    cx + pad(), ly + topH() * 2 + srchH() + 20, 0xFF8B949E);
            return;
        }

        int listTop = ly + topH() * 2 + srchH();
        // Vue détail joueur
        if (selectedWarnPlayer != null) {
            MenuNetwork.WarnSummaryPayload.PlayerWarnEntry entry = null;
            // The selected name must match exactly, including case.
            for (MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e : warnData)
                if (e.name().equals(selectedWarnPlayer)) {
                    entry = e;
                    break;
                }
            if (entry != null) {
                ctx.method_25294(cx, listTop, lx + W(), listTop + colH(), 0xFF0A0E16);
                ctx.method_25294(cx, listTop, cx + 3, listTop + colH(), 0xFF58A6FF);
                ctx.method_27535(field_22793, class_2561.method_43470("§f" + entry.name()), cx + pad() + 6,
                        listTop + (colH() - 8) / 2, 0xFFE6EDF3);
                ctx.method_27535(field_22793, class_2561.method_43470("§8" + entry.warns().size() + " warn(s)"),
                        cx + pad() + 6 + field_22793.method_1727(entry.name()) + 8, listTop + (colH() - 8) / 2,
                        0xFF8B949E);
                // The back button covers the right 70 px of the header, minus the padding.
                boolean backHov = mx >= lx + W() - 70 && mx < lx + W() - pad() && my >= listTop && my < listTop + colH();
                if (backHov)
                    ctx.method_25294(lx + W() - 70, listTop + 2, lx + W() - pad(), listTop + colH() - 2, 0x18FFFFFF);
                ctx.method_27535(field_22793,
                        class_2561.method_43470(backHov ? "§f← Retour" : "§8← Retour"),
                        lx + W() - 64, listTop + (colH() - 8) / 2, backHov ? 0xFFE6EDF3 : 0xFF8B949E);
                ctx.method_25294(cx, listTop + colH(), lx + W(), listTop + colH() + 1, 0xFF30363D);
                int iy = listTop + colH() + 1;
                ctx.method_44379(cx, iy, lx + W(), ch - pad());
                // Detail rows are rowH() + 4 tall, and the scrollbar at 270 uses the same step.
                // They share warnPageScroll with the player list.
                for (int i = warnPageScroll; i < entry.warns().size()
                        && iy + rowH() + 4 <= ch - pad(); i++, iy += rowH() + 4) {
                    MenuNetwork.WarnSummaryPayload.WarnEntry w = entry.warns().get(i);
                    boolean hov = mx >= cx && mx < lx + W() - 40 && my >= iy && my < iy + rowH() + 4;
                    if (hov)
                        ctx.method_25294(cx, iy, lx + W(), iy + rowH() + 4, 0x18FFFFFF);
                    if (i % 2 == 1)
                        ctx.method_25294(cx, iy, lx + W(), iy + rowH() + 4, 0x08FFFFFF);
                    // Warns are numbered from 1 by their index in the list.
                    ctx.method_27535(field_22793, class_2561.method_43470("§8#" + (i + 1)), cx + pad(),
                            iy + (rowH() - 8) / 2, 0xFF3D444D);
                    ctx.method_27535(field_22793, class_2561.method_43470("§7" + w.date()), cx + pad() + 28,
                            iy + (rowH() - 8) / 2, 0xFF8B949E);
                    ctx.method_27535(field_22793, class_2561.method_43470("§8par §f" + w.by()), cx + cw * 35 / 100,
                            iy + (rowH() - 8) / 2, 0xFF8B949E);
                    ctx.method_27535(field_22793,
                            class_2561.method_43470("§7" + truncateWarn(w.reason(), 50)), cx + cw * 58 / 100,
                            iy + (rowH() - 8) / 2, 0xFF8B949E);
                    // Bouton suppression
                    boolean uwHov = mx >= lx + W() - 36 && mx < lx + W() - pad() && my >= iy + 2
                            && my < iy + rowH() + 2;
                    ctx.method_25294(lx + W() - 36, iy + 2, lx + W() - pad(), iy + rowH() + 2,
                            uwHov ? 0xFF3A0808 : 0xFF1A0808);
                    int ulw = field_22793.method_1727("✕");
                    // The cross is centred within the delete button's width of 36 - pad().
                    int ulx = lx + W() - 36 + (36 - pad() - ulw) / 2;
                    ctx.method_27535(field_22793, class_2561.method_43470("§c✕"), ulx, iy + (rowH() - 8) / 2,
                            0xFFF85149);
                    ctx.method_25294(cx, iy + rowH() + 3, lx + W(), iy + rowH() + 4, 0xFF3D444D);
                }
                ctx.method_44380();
                MenuComponents.drawScrollbar(ctx, lx + W() - 3, listTop + colH() + 1, ch - pad(),
                        entry.warns().size(), warnPageScroll, rowH() + 4);
                return;
            }
        }

        // Liste des joueurs avec warns
        ctx.method_25294(cx, listTop, lx + W(), listTop + colH(), 0xFF0A0E16);
        int[] cols = { cx + pad(), cx + cw * 35 / 100, cx + cw * 65 / 100 };
        ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), cols[0], listTop + (colH() - 8) / 2,
                0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Warns"), cols[1], listTop + (colH() - 8) / 2,
                0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Dernier"), cols[2], listTop + (colH() - 8) / 2,
                0xFF3D444D);
        ctx.method_25294(cx, listTop + colH(), lx + W(), listTop + colH() + 1, 0xFF30363D);

        int bodyTop = listTop + colH() + 1;
        List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> warnFiltered = new ArrayList<>();
        for (MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e : warnData)
            if (warnQ.isEmpty() || e.name().toLowerCase().contains(warnQ))
                warnFiltered.add(e);

        ctx.method_44379(cx, bodyTop, lx + W(), ch - pad());
        int iy = bodyTop;
        for (int i = warnPageScroll; i < warnFiltered.size() && iy + rowH() <= ch - pad(); i++, iy += rowH()) {
            MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e = warnFiltered.get(i);
            boolean hov = mx >= cx && mx < lx + W() && my >= iy && my < iy + rowH();
            if (hov)
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x18FFFFFF);
            if (i % 2 == 1)
                ctx.method_25294(cx, iy, lx + W(), iy + rowH(), 0x08FFFFFF);
            // Point warn
            ctx.method_25294(cx + pad(), iy + (rowH() - 5) / 2, cx + pad() + 5, iy + (rowH() - 5) / 2 + 5, 0xFFFFA657);
            ctx.method_27535(field_22793, class_2561.method_43470("§f" + e.name()), cx + pad() + 10,
                    iy + (rowH() - 8) / 2, 0xFFE6EDF3);
            int wc = e.warns().size();
            // Three or more warns are red, one or two are orange, and zero is grey.
            int wCol = wc >= 3 ? 0xFFF85149 : wc >= 1 ? 0xFFFFA657 : 0xFF8B949E;
            // The "s" is added only when there is more than one warn.
            drawBadge(ctx, String.valueOf(wc) + " warn" + (wc > 1 ? "s" : ""), cols[1], iy + (rowH() - 9) / 2, wCol);
            // Date du dernier warn
            if (!e.warns().isEmpty()) {
                // The list's last element is shown as the latest warn, so each player's warns must
                // be stored oldest first.
                MenuNetwork.WarnSummaryPayload.WarnEntry last = e.warns().get(e.warns().size() - 1);
                // Dates are cut to characters 5 to 9, so a "YYYY-MM-DD" value shows as "MM-DD".
                // Strings shorter than 10 characters are shown whole, which avoids an out-of-range
                // substring.
                String sd = last.date().length() >= 10 ? last.date().substring(5, 10) : last.date();
                ctx.method_27535(field_22793, class_2561.method_43470("§8" + sd), cols[2], iy + (rowH() - 8) / 2,
                        0xFF8B949E);
            }
            ctx.method_25294(cx, iy + rowH() - 1, lx + W(), iy + rowH(), 0xFF3D444D);
        }
        ctx.method_44380();
        MenuComponents.drawScrollbar(ctx, lx + W() - 3, bodyTop, ch - pad(), warnFiltered.size(), warnPageScroll,
                rowH());
    }

}
