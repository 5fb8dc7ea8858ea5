package com.menu.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {



    // ── Navigation ─────────────────────────────────────────────────
    private static final String[] NAV_ICONS  = {
        "⌂", "⚔", "☺", "⚠", "★", "⛔", "⚙", "✦", "🌍", "📊", "📋", "🧩"
    };
    /**
     * The index is the page number used by navPage, pageScrollY and navPagesForRank.
     */
    private static final String[] NAV_LABELS = {
        "Tableau de bord", "Commandes", "Joueurs", "Avertissements",
        "Grades", "Bannissements", "Paramètres", "Personnalisations",
        "Monde", "Statistiques", "Patchnote", "Extensions"
    };


    private int   navPage       = 1; // page par défaut : Commandes
    /**
     * The length must grow with NAV_LABELS when pages are added, or indexing by page fails.
     */
    private final int[] pageScrollY = new int[12]; // scroll vertical par page
    public static String MY_RANK = ""; // rang du joueur local
    public static String LANG     = "fr";
    /**
     * There are 21 entries. Indices 17 to 20 hold the difficulty of Overworld, Nether, End and
     * AFK, so the defaults are 2, 2, 2 and 0, read as button indices 0 to 3.
     */
    public static int[] WORLD_CFG = {
        70, 10, 15, 15, 8,
        70, 10, 15,
        70, 10,
        0, 0, 0,
        64, 64, 64, 64,
        2, 2, 2,
        0
    };
    /**
     * This is parallel to ruleNames in drawWorldRegles: index i holds the state of rule i, so both
     * orders must change together. A rule without an entry is drawn as OFF.
     */
    public static boolean[] WORLD_RULES = {false, true, true, true, true, true, true, true, true, true, false};

    private int worldDimTab = 0; // 0=Overworld 1=Nether 2=End 3=AFK
    private final class_342[] worldInputFields = new class_342[6];

    private void drawWorldMonde(class_332 ctx,
                                 int lx, int ly, int cx, int cw, int ch,
                                 int mx, int my, int ty) {
        // Paired with method_44380 at the end; there is no early return between them.
        ctx.method_44379(cx, ty, lx + W() - 4, ch - pad());

        // ── Onglets dimensions ───────────────────────────────────────
        String[] dimNames  = {"Overworld", "Nether", "End", "AFK"};
        int[]    dimColors = {0xFF3fb950, 0xFFf85149, 0xFFd2a8ff, 0xFF58a6ff};
        // Four equal tabs span the padded width, each drawn 2 px narrower to leave a gap: cw 200
        // and pad 8 give tabW 46 and 44 px tabs.
        int tabW = (cw - pad() * 2) / 4;
        for (int i = 0; i < 4; i++) {
            int bx  = cx + pad() + i * tabW;
            boolean sel = worldDimTab == i;
            // The selected tab never gets the hover fill, so it keeps its selected color under the
            // cursor.
            boolean hov = !sel && mx >= bx && mx < bx + tabW - 2 && my >= ty && my < ty + rowH() + 6;
            ctx.method_25294(bx, ty, bx + tabW - 2, ty + rowH() + 6,
                sel ? 0xFF1c2d40 : hov ? 0x18FFFFFF : 0xFF1c2128);
            ctx.method_25294(bx, ty, bx + tabW - 2, ty + 2, sel ? dimColors[i] : 0xFF30363d);
            String lbl = (sel ? "§f" : "§7") + dimNames[i];
            // Width is measured without § codes, which take no space, and scaled by sc() to match
            // how txt draws, so the label centers.
            int tw = (int)(field_22793.method_1727(lbl.replaceAll("§.", "")) * sc());
            drawSmallText(ctx, lbl, bx + (tabW - 2) / 2 - tw / 2, ty + (rowH() + 6 - 8) / 2,
                sel ? 0xFFe6edf3 : 0xFF8b949e);
        }
        ty += rowH() + 14;

        // ── Difficulté par onglet ────────────────────────────────────
        drawSmallText(ctx, "§8DIFFICULTÉ", cx + pad(), ty, 0xFF3d444d);
        ty += 14;
        String[] diffLabels = {"☮ Peaceful", "🔵 Easy", "🟡 Normal", "🔴 Hard"};
        int[]    diffColors = {0xFF3fb950, 0xFF58a6ff, 0xFFffa657, 0xFFf85149};
        int diffIdx = 17 + worldDimTab; // difficulty stocké dans WORLD_CFG[17,18,19,20]
        // Tab 3 (AFK) reads index 20, the last slot of WORLD_CFG. If the array were shorter, 2 is
        // used, which highlights the third button (Normal); a stored value outside 0 to 3
        // highlights none.
        int curDiff = diffIdx < WORLD_CFG.length ? WORLD_CFG[diffIdx] : 2;
        int diffBtnW = (cw - pad() * 2) / 4;
        for (int i = 0; i < 4; i++) {
            int bx  = cx + pad() + i * diffBtnW;
            boolean sel = curDiff == i;
            boolean hov = !sel && mx >= bx && mx < bx + diffBtnW - 2 && my >= ty && my < ty + rowH() + 6;
            ctx.method_25294(bx, ty, bx + diffBtnW - 2, ty + rowH() + 6,
                sel ? 0xFF1c2d40 : hov ? 0x18FFFFFF : 0xFF1c2128);
            ctx.method_25294(bx, ty, bx + diffBtnW - 2, ty + 2, sel ? diffColors[i] : 0xFF30363d);
            String lbl = (sel ? "§f" : "§7") + diffLabels[i];
            int tw = (int)(field_22793.method_1727(lbl.replaceAll("§.", "")) * sc());
            drawSmallText(ctx, lbl, bx + (diffBtnW - 2) / 2 - tw / 2, ty + (rowH() + 6 - 8) / 2,
                sel ? 0xFFe6edf3 : 0xFF8b949e);
        }
        ty += rowH() + 16;

        // ── Temps commun à overworld + end ──────────────────────────
        if (worldDimTab == 0 || worldDimTab == 2) {
            ctx.method_25294(cx + pad(), ty - 4, lx + W() - pad(), ty - 3, 0xFF30363d);
            ty += 4;
            drawSmallText(ctx, "§8HEURE", cx + pad(), ty, 0xFF3d444d);
            ty += 14;
            String[] tLabels = {"🌅 Aube", "☀ Midi", "🌆 Crépuscule", "🌙 Nuit", "🕛 Minuit"};
            int tW = (cw - pad() * 2) / 5;
            for (int i = 0; i < 5; i++) {
                int bx  = cx + pad() + i * tW;
                boolean hov = mx >= bx && mx < bx + tW - 2 && my >= ty && my < ty + rowH() + 6;
                ctx.method_25294(bx, ty, bx + tW - 2, ty + rowH() + 6, hov ? 0x18FFFFFF : 0xFF1c2128);
                ctx.method_25294(bx, ty, bx + tW - 2, ty + 2, hov ? 0xFF58a6ff : 0xFF30363d);
                String lbl = (hov ? "§f" : "§7") + tLabels[i];
                int tw = (int)(field_22793.method_1727(lbl.replaceAll("§.", "")) * sc());
                drawSmallText(ctx, lbl, bx + (tW - 2) / 2 - tw / 2, ty + (rowH() + 6 - 8) / 2,
                    hov ? 0xFFe6edf3 : 0xFF8b949e);
            }
            ty += rowH() + 16;
        }

        // ── Météo overworld uniquement ───────────────────────────────
        if (worldDimTab == 0) {
            ctx.method_25294(cx + pad(), ty - 4, lx + W() - pad(), ty - 3, 0xFF30363d);
            ty += 4;
            drawSmallText(ctx, "§8MÉTÉO", cx + pad(), ty, 0xFF3d444d);
            ty += 14;
            String[] wLabels = {"☀ Clear", "🌧 Pluie", "⛈ Tonnerre"};
            int[]    wColors = {0xFFffa657, 0xFF58a6ff, 0xFFd2a8ff};
            int wW = (cw - pad() * 2) / 3;
            for (int i = 0; i < 3; i++) {
                int bx  = cx + pad() + i * wW;
                boolean hov = mx >= bx && mx < bx + wW - 2 && my >= ty && my < ty + rowH() + 6;
                ctx.method_25294(bx, ty, bx + wW - 2, ty + rowH() + 6, hov ? 0x18FFFFFF : 0xFF1c2128);
                ctx.method_25294(bx, ty, bx + wW - 2, ty + 2, hov ? wColors[i] : 0xFF30363d);
                String lbl = (hov ? "§f" : "§7") + wLabels[i];
                int tw = (int)(field_22793.method_1727(lbl.replaceAll("§.", "")) * sc());
                drawSmallText(ctx, lbl, bx + (wW - 2) / 2 - tw / 2, ty + (rowH() + 6 - 8) / 2,
                    hov ? 0xFFe6edf3 : 0xFF8b949e);
            }
        }

        ctx.method_44380();
    }

    private void drawWorldRegles(class_332 ctx,
                                  int lx, int ly, int cx, int cw, int ch,
                                  int mx, int my, int ty) {
        ctx.method_44379(cx, ty, lx + W() - 4, ch - pad());
        drawSmallText(ctx, "§8GAMERULES — Cliquer pour basculer", cx + pad(), ty, 0xFF3d444d);
        ty += 16;

        String[]  ruleNames  = {
            "keepInventory","doDaylightCycle","doMobLoot","doMobSpawning",
            "doWeatherCycle","naturalRegeneration","doFireTick","pvp","doMobGriefing",
            "doInsomnia","deathPenalty"
        };
        String[]  ruleLabels = {
            "💀 Keep Inventory","🌅 Cycle jour/nuit","💰 Mob Loot","👾 Mob Spawning",
            "🌦 Weather Cycle","❤ Regen naturelle","🔥 Fire Tick","⚔ PvP",
            "💥 Griefing (Creeper)","👻 Insomnie (Fantômes)","☠ Pénalité de mort"
        };

        int btnW = (cw - pad() * 3) / 2;
        int rows = (ruleNames.length) / 2;
        int totalH = rows * (rowH() + 8);

        for (int i = 0; i < ruleNames.length; i++) {
            boolean val = i < WORLD_RULES.length && WORLD_RULES[i];
            int col = i % 2;
            int row = i / 2;
            // Two columns with pad before, between and after, so btnW = (cw - 3 pad) / 2; rule i
            // sits in column i % 2, row i / 2.
            int bx  = cx + pad() + col * (btnW + pad());
            int by  = ty + row * (rowH() + 8);

            boolean hov = mx >= bx && mx < bx + btnW && my >= by && my < by + rowH() + 4;
            ctx.method_25294(bx, by, bx + btnW, by + rowH() + 4, hov ? 0x18FFFFFF : 0xFF1c2128);
            ctx.method_25294(bx, by, bx + btnW, by + 2, val ? 0xFF3fb950 : 0xFFf85149);

            // Toggle visuel
            int dotColor = val ? 0xFF3fb950 : 0xFFf85149;
            ctx.method_25294(bx + pad(), by + (rowH() + 4 - 6) / 2, bx + pad() + 6, by + (rowH() + 4 - 6) / 2 + 6, dotColor);
            drawSmallText(ctx, (val ? "§f" : "§8") + ruleLabels[i], bx + pad() + 10, by + 3, val ? 0xFFe6edf3 : 0xFF8b949e);
            drawSmallText(ctx, val ? "§aON" : "§cOFF", bx + btnW - 24, by + 3, val ? 0xFF3fb950 : 0xFFf85149);
        }

        // Closed before the scrollbar, which is drawn at lx + W() - 3, just right of the clip edge
        // lx + W() - 4.
        ctx.method_44380();
        int available = (ch - pad()) - ty;
        if (totalH > available) {
            com.menu.client.gui.MenuComponents.drawScrollbar(ctx, lx + W() - 3, ty, ch - pad(),
                rows, 0, rowH() + 8);
        }
    }

    private void drawBtn(class_332 ctx,
                          int x, int y, int w, int h, String label, boolean hov) {
        // Fill, then four 1 px edges that turn blue on hover.
        ctx.method_25294(x, y, x+w, y+h, hov ? 0x18FFFFFF : 0xFF1c2128);
        ctx.method_25294(x, y, x+w, y+1, hov ? 0xFF58a6ff : 0xFF30363d);
        ctx.method_25294(x, y, x+1, y+h, hov ? 0xFF58a6ff : 0xFF30363d);
        ctx.method_25294(x+w-1, y, x+w, y+h, hov ? 0xFF58a6ff : 0xFF30363d);
        ctx.method_25294(x, y+h-1, x+w, y+h, hov ? 0xFF58a6ff : 0xFF30363d);
        drawSmallText(ctx, label, x + (w - field_22793.method_1727(label.replaceAll("§.",""))) / 2, y + (h - 8) / 2, hov ? 0xFF58a6ff : 0xFFe6edf3);
    }

    private void applyWorldFieldValue(int i) {
        if (i < 0 || i >= worldInputFields.length) return;
        class_342 tf = worldInputFields[i];
        if (tf == null) return;
        String text = tf.method_1882().trim();
        if (text.isEmpty()) return;
        // Non-numeric input, or a non-numeric cats[i][2], throws NumberFormatException, which
        // leaves WORLD_CFG, the field and the server untouched.
        try {
            String[][] cats = worldCatsForTab(worldDimTab);
            int[] offsets = worldOffsetsForTab(worldDimTab);
            if (i >= offsets.length) return;
            // The upper bound comes from the third entry of the field's category row when present,
            // else 2000.
            int maxVal = i < cats.length && cats[i].length > 2 ? Integer.parseInt(cats[i][2]) : 2000;
            // Clamps to 0..maxVal: with the default 2000, "-5" stores 0 and "99999" stores 2000.
            int nv = Math.max(0, Math.min(maxVal, Integer.parseInt(text)));
            // offsets maps input field i to its WORLD_CFG slot for the current tab.
            WORLD_CFG[offsets[i]] = nv;
            String[] dims = {"overworld","nether","end","afk"};
            sendCmd("menu worldconfig set " + dims[worldDimTab] + " " + cats[i][0] + " " + nv);
            // Writes the clamped value back so the field shows what was stored and sent.
            tf.method_1852(String.valueOf(nv));
        } catch (NumberFormatException ignored) {}
    }

    private static String getModVersion() {
        try {
            // A missing mod or any lookup failure gives "?".
            return FabricLoader.getInstance().getModContainer("menu")
                .map(c -> c.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
        } catch (Exception e) { return "?"; }
    }

    /**
     * Retourne le sous-titre du mod.
     * Pour le nom "Menu Admin" → retourne "Admin".
     * Si le nom commence par "Menu ", on extrait la partie après.
     */
    private static String getModSubtitle() {
        try {
            return FabricLoader.getInstance().getModContainer("menu")
                .map(c -> {
                    String name = c.getMetadata().getName();
                    return name.startsWith("Menu ") ? name.substring(5) : name;
                })
                .orElse("Admin");
        } catch (Exception e) { return "Admin"; }
    }

    /**
     * Scrollbar verticale minimaliste — piste fine + pouce de 3px.
     */
    private void drawScrollbar(class_332 ctx,
                                int x, int top, int bot,
                                int total, int scroll, int rowH) {
        // Nothing is drawn without rows, a row height or a track, or when all rows fit.
        if (rowH <= 0 || bot <= top || total <= 0) return;
        int visible = (bot - top) / rowH;
        if (total <= visible) return;

        int trackH = bot - top;
        if (trackH <= 0) return;
        int thumbH = Math.max(8, trackH * visible / Math.max(1, total));
        // Example: track 100 px, rowH 10, total 40 gives visible 10, thumbH 25, and scroll 15 of a
        // maximum 30 puts the thumb 37 px down. The clamp keeps an over-range scroll inside the
        // track.
        int thumbY = top + (trackH - thumbH) * scroll / Math.max(1, total - visible);
        thumbY = Math.max(top, Math.min(bot - thumbH, thumbY));

        // Piste (très discrète)
        ctx.method_25294(x, top, x + 3, bot, 0xFF0a0e16);
        // Pouce
        ctx.method_25294(x, thumbY, x + 3, thumbY + thumbH, 0xFF58a6ff);
    }

    private void drawBadge(class_332 ctx,
                            String text, int x, int y, int color) {
        // Keeps the RGB of color and sets alpha to 0x22, a faint tint behind the text.
        int bg = (color & 0x00FFFFFF) | 0x22000000;
        int tw = field_22793.method_1727(text);
        float s = sc();
        ctx.method_25294(x - 2, y - 1, (int)(x + tw * s) + 2, y + (int)(8 * s), bg);
        txt(ctx, text, x, y, color);
    }

    /** Dessine du texte à la taille de police configurée (via sc()) */
    private void txt(class_332 ctx, String text, int x, int y, int color) {
        float s = sc();
        // The matrix is scaled by s, so coordinates are divided by s to land back on x, y; s 0.75
        // and x 30 draw at 40. The pop restores the matrix for later drawing.
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(s, s, 1.0f);
        ctx.method_27535(field_22793, class_2561.method_43470(text),
            (int)(x / s), (int)(y / s), color);
        ctx.method_51448().method_22909();
    }

    /** Redirige vers txt() */
    private void drawSmallText(class_332 ctx, String t, int x, int y, int c) {
        txt(ctx, t, x, y, c);
    }

    private String getNavLabel(String fr) {
        // Only "en" translates; labels with no case, such as Monde, Statistiques and Extensions,
        // come back unchanged.
        if ("en".equals(LANG)) return switch(fr) {
            case "Tableau de bord" -> "Dashboard"; case "Commandes" -> "Commands";
            case "Joueurs" -> "Players"; case "Avertissements" -> "Warnings";
            case "Grades" -> "Ranks"; case "Bannissements" -> "Bans";
            case "Paramètres" -> "Settings"; case "Personnalisations" -> "Customizations";
            case "Patchnote" -> "Patchnote";
            default -> fr;
        };
        return fr;
    }

    private String clip(String text, int maxPx) {
        if (text == null) return "";
        // maxPx est en pixels écran — convertir en pixels bruts font pour comparer avec method_1727()
        int effectiveMax = (int)(maxPx / sc());
        // Mesure avec les codes couleur strippés (ils ont une largeur 0 dans le rendu Minecraft)
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // A § at the very end has no code letter after it and is measured as a normal
            // character.
            if (text.charAt(i) == '§' && i + 1 < text.length()) {
                sb.append(text, i, i + 2); // copie le code (0 px largeur, mais on le garde)
                i++;
            } else {
                sb.append(text.charAt(i));
                String visible = sb.toString().replaceAll("§.", "");
                if (field_22793.method_1727(visible) > effectiveMax) {
                    // Drops the character that overflowed and appends an ellipsis; § codes copied
                    // earlier are kept so colors still apply.
                    return sb.substring(0, sb.length() - 1) + "…";
                }
            }
        }
        return sb.toString();
    }

    /** Retourne true si le joueur local a un rang staff défini */
    private static boolean isLocalPlayerStaff() {
        // Any non-empty rank counts, even one navPagesForRank does not know.
        return !MY_RANK.isEmpty();
    }

    /**
     * Dessine une scrollbar discrète à droite du contenu.
     * Masquée automatiquement si tout est visible.
     */
    private void drawPageScrollbar(class_332 ctx,
                                    int lx, int contentH, int contentTop, int contentBot, int page) {
        int available = contentBot - contentTop;
        if (contentH <= available) return;
        com.menu.client.gui.MenuComponents.drawScrollbar(ctx, lx + W() - 3,
            contentTop, contentBot,
            contentH / Math.max(1, rowH() + 4),
            pageScrollY[page], rowH());
    }

    /** Borne le scroll de la page entre 0 et le maximum */
    private void clampPageScroll(int page, int contentH, int available) {
        // Example: contentH 300 in 200 px allows offsets 0 to 100; a stored 150 becomes 100.
        int maxScroll = Math.max(0, contentH - available);
        pageScrollY[page] = Math.max(0, Math.min(pageScrollY[page], maxScroll));
    }

    /**
     * Gère le scroll vertical sur une page.
     * vy = amount Minecraft : positif = molette vers le TOP → contenu vers le bas
     *                         negatif = molette vers le BAS → contenu vers le haut
     * On soustrait pour inverser : rouler vers le top descend le contenu.
     * Retourne false si la page ne peut pas défiler.
     */
    private boolean handlePageScroll(double vy, int page, int contentH, int available) {
        int maxScroll = Math.max(0, contentH - available);
        if (maxScroll <= 0) return false;
        // One wheel step of vy = 1 with rowH() 12 moves 16 px toward the top; the result stays
        // within 0..maxScroll.
        pageScrollY[page] = Math.max(0, Math.min((int)(pageScrollY[page] - vy * (rowH() + 4)), maxScroll));
        return true;
    }

    /** Appelé quand le rang du joueur local est reçu */
    public void onMyRankReceived() {
        applyNavForRank(MY_RANK);
    }

    // ── Pages accessibles par rang ────────────────────────────────────────
    /**
     * Pages visibles selon le rang.
     * 0=Dashboard 1=Commandes 2=Joueurs 3=Avertissements 4=Grades
     * 5=Bannissements 6=Paramètres 7=Personnalisations 8=Monde 9=Stats 10=Patchnote 11=Extensions
     *
     * FONDATEUR = tout
     * ADMIN     = Dashboard, Commandes, Joueurs, Avertissements, Bannissements, Paramètres, Stats, Patchnote
     * MODO      = Dashboard, Commandes, Joueurs, Avertissements, Paramètres, Stats, Patchnote
     * Autres    = Commandes, Paramètres, Patchnote
     */
    private static int[] navPagesForRank(String rank) {
        // Each case must list pages in the same order and count as the matching case in
        // navLabelsForRank and navIconsForRank, since entry k of all three describes one nav slot.
        // Any rank not listed, including the empty rank, falls to the default.
        return switch (rank) {
            case "FONDATEUR" -> new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
            case "ADMIN"     -> new int[]{0, 1, 2, 3, 5, 6, 9, 10};
            case "MODO"      -> new int[]{0, 1, 2, 3, 6, 9, 10};
            default          -> new int[]{1, 6, 10}; // Commandes, Paramètres, Patchnote
        };
    }

    private static String[] navLabelsForRank(String rank) {
        return switch (rank) {
            case "FONDATEUR" -> NAV_LABELS;
            case "ADMIN"     -> new String[]{"Tableau de bord","Commandes","Joueurs","Avertissements","Bannissements","Paramètres","Statistiques","Patchnote"};
            case "MODO"      -> new String[]{"Tableau de bord","Commandes","Joueurs","Avertissements","Paramètres","Statistiques","Patchnote"};
            default          -> new String[]{"Commandes","Paramètres","Patchnote"};
        };
    }

    private static String[] navIconsForRank(String rank) {
        return switch (rank) {
            case "FONDATEUR" -> NAV_ICONS;
            case "ADMIN"     -> new String[]{"⌂","⚔","☺","⚠","⛔","⚙","📊","📋"};
            case "MODO"      -> new String[]{"⌂","⚔","☺","⚠","⚙","📊","📋"};
            default          -> new String[]{"⚔","⚙","📋"};
        };
    }

    /** Positionne navPage selon le rang et charge les données si nécessaire */
    private void applyNavForRank(String rank) {
        // Staff ranks open the dashboard and request dashboard and rank data; any other rank,
        // including an empty one, opens Commands with no request.
        switch (rank) {
            case "FONDATEUR", "ADMIN", "MODO" -> {
                navPage = 0;
                sendCmd("menu dashboard");
                sendCmd("menu ranks");
            }
            default -> navPage = 1;
        }
    }

}
