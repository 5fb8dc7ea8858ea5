package com.menu.client.gui;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    // ── État ──────────────────────────────────────────────────────────────────
    private int navPage = 1;   // onglet actif
    // Scroll indépendant par onglet — persiste quand on change d'onglet
    private final int[] pageScrollY = new int[12];
    private int selectedCmdIdx = -1;  // -1 = liste, 0+ = détail commande

    // Joueur sélectionné pour contexte automatique dans les commandes
    // null = pas de contexte, sinon le nom du joueur ciblé
    private String selectedPlayer   = null;

    // ── Profil joueur ─────────────────────────────────────────────────────────
    // Joueur dont le popup de profil est ouvert (null = fermé)
    private String  profilePlayer   = null;
    // Ordonnée de la rangée de boutons d'action du popup
    private int profileBtnY = 0;


    // ── Zone AFK ──────────────────────────────────────────────────────────────
    private int afkCustomizeBtnX, afkCustomizeBtnY, afkCustomizeBtnW = 180, afkCustomizeBtnH = 20;
    private int afkSpawnBtnX, afkSpawnBtnY, afkSpawnBtnW = 180, afkSpawnBtnH = 20;

    // ── Rang du joueur local ──────────────────────────────────────────────────
    public static String  MY_RANK       = "";

    // ── Monde — configuration spawn/entités ───────────────────────────────────
    /**
     * Config monde :
     *  [0-4]  Overworld (hos,pas,aqu,amb,underground)  défaut vanilla 70,10,15,15,8
     *  [5-7]  Nether    (hos,pas,amb)                  défaut 70,10,15
     *  [8-9]  End       (hos,pas)                      défaut 70,10
     *  [10-12] AFK      (hos,pas,amb)                  défaut 0,0,0
     *  [13-16] rayon de spawn par dimension (OW, Nether, End, AFK), défaut 64
     */
    public static int[] WORLD_CFG = {70, 10, 15, 15, 8, 70, 10, 15, 70, 10, 0, 0, 0, 64, 64, 64, 64, 2, 2, 2, 0};
    // Dimension actuellement sélectionnée (0=OW 1=Nether 2=End 3=AFK)
    private int worldDimTab = 0;
    // Sous-page de la page Monde (0=Spawn 1=Monde 2=Règles)
    private int worldSubPage = 0;

    /** États par nom de joueur */
    public static final Map<String, Set<String>> PLAYER_STATES = new HashMap<>();

    /**
     * Six fields match the largest row count, the Overworld tab with 5 categories plus radius.
     * Tabs with fewer rows hide the extra fields.
     */
    private final class_342[] worldInputFields = new class_342[6];

    /** Gère les clics sur le popup de profil joueur */
    private boolean handleProfileClick(double mx, double my) {
        // Returning false when no popup is open lets other click handlers see the event.
        if (profilePlayer == null) return false;
        int mW = Math.min(W()-40, 340), mH = Math.min(H()-30, 260);
        int bx = lx() + (W()-mW)/2, by = ly() + (H()-mH)/2;

        // Clic hors popup = fermer
        if (mx < bx || mx > bx+mW || my < by || my > by+mH) {
            profilePlayer = null; return true;
        }

        // Bouton ✕
        int closeX = bx+mW-18, closeY = by+4;
        if (mx >= closeX && mx < closeX+14 && my >= closeY && my < closeY+14) {
            profilePlayer = null; return true;
        }

        // Boutons d'action — synchronisés avec le rendu
        int pad = pad(), rh = rowH();
        // FONDATEUR also passes this check, so canSpec only matters for telling ADMIN apart from
        // lower ranks.
        boolean canSpec = "FONDATEUR".equals(MY_RANK) || "ADMIN".equals(MY_RANK);
        boolean isFondateur = "FONDATEUR".equals(MY_RANK);
        // The action list grows with rank, so indices shift between ranks. FONDATEUR gets all
        // seven actions, ADMIN stops at spec, and everyone else stops at mute. The drawn buttons
        // must use the same order.
        String[] actionIds = isFondateur
                ? new String[]{"tp","kick","warn","jail","mute","spec","possess"}
                : canSpec
                ? new String[]{"tp","kick","warn","jail","mute","spec"}
                : new String[]{"tp","kick","warn","jail","mute"};
        // Button width splits the inner popup width evenly after two side pads and a 4 px gap
        // between neighbours. For example, with mW 340, pad 8 and seven actions: (340 - 16 - 24) /
        // 7 = 42 px each. This must stay the same as the layout used to draw the popup, or clicks
        // land on the wrong action.
        int btnW = (mW - pad*2 - (actionIds.length-1)*4) / actionIds.length;

        for (int i = 0; i < actionIds.length; i++) {
            int bkx = bx + pad + i*(btnW+4);
            if (mx >= bkx && mx < bkx+btnW
                    && my >= profileBtnY && my < profileBtnY+rh+4) {
                // spec and possess send their command at once instead of opening a command detail
                // page.
                if (actionIds[i].equals("spec")) {
                    sendCmd("menu spec " + profilePlayer);
                    profilePlayer = null; return true;
                }
                if (actionIds[i].equals("possess")) {
                    sendCmd("menu possess " + profilePlayer);
                    profilePlayer = null; return true;
                }
                // Any other action carries the profile's player into the command page as context.
                // It then opens the command whose id matches the action.
                selectedPlayer = profilePlayer;
                String targetId = actionIds[i];
                // If no entry in COMMANDS has this id, selectedCmdIdx keeps its previous value.
                for (int ci = 0; ci < COMMANDS.length; ci++) {
                    if (COMMANDS[ci][0].equals(targetId)) { selectedCmdIdx = ci; break; }
                }
                profilePlayer = null;
                // Switching to tab 1 shows the command list or detail that was just selected.
                navPage = 1;
                return true;
            }
        }
        // Every click inside the popup is consumed, even on empty space, so the screen behind
        // never reacts to it.
        return true; // clic dans popup : ne pas fermer
    }

    // ── Zone AFK — personnalisation ───────────────────────────────────────────
    /** Vérifie si le joueur est en mode personnalisation AFK */
    private boolean isInAfkCustomizationMode() {
        // Customization mode needs a local player, the dimension id "menu:euphoria", and no "afk"
        // state.
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        // Vérifie que le joueur est dans la dimension AFK
        if (!mc.field_1724.method_37908().method_27983().method_29177().toString().equals("menu:euphoria"))
            return false;
        // Vérifie que le joueur n'a PAS l'état "afk"
        String localName = mc.field_1724.method_5477().getString();
        // A player with no entry in PLAYER_STATES is treated as having no states.
        Set<String> states = PLAYER_STATES.getOrDefault(localName, Set.of());
        if (states.contains("afk")) return false;
        return true;
    }

    /** Rendu de la page Zone AFK — mode standard ou personnalisation */
    private void drawAFKCustomizationPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // En-tête
        ctx.method_25294(cx, ly+topH(), lx+W(), ly+topH()*2, -14933720);
        ctx.method_25294(cx, ly+topH()*2-1, lx+W(), ly+topH()*2, -13617603);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a7fPersonnalisations"), cx+pad(), ly+topH()+8, -1643021);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a78Zone AFK"), cx+pad(), ly+topH()+pad()+10, -7629666);

        boolean inCustom = isInAfkCustomizationMode();
        String mainLabel = inCustom ? "Quitter la personnalisation" : "Personnaliser la zone AFK";

        // Bouton principal
        afkCustomizeBtnX = cx + (cw - afkCustomizeBtnW) / 2;
        // Button bounds are recomputed on every frame and kept in fields, so the last drawn
        // position outlives this call.
        afkCustomizeBtnY = ly + topH()*2 + 28;
        boolean hovMain = mx >= afkCustomizeBtnX && mx <= afkCustomizeBtnX+afkCustomizeBtnW
                && my >= afkCustomizeBtnY && my <= afkCustomizeBtnY+afkCustomizeBtnH;
        ctx.method_25294(afkCustomizeBtnX, afkCustomizeBtnY,
                afkCustomizeBtnX+afkCustomizeBtnW, afkCustomizeBtnY+afkCustomizeBtnH,
                hovMain ? 0x18FFFFFF : -14933720);
        ctx.method_49601(afkCustomizeBtnX, afkCustomizeBtnY, afkCustomizeBtnW, afkCustomizeBtnH, -13617603);
        ctx.method_27534(field_22793, class_2561.method_43470(mainLabel),
                afkCustomizeBtnX+afkCustomizeBtnW/2, afkCustomizeBtnY+6, -1643021);

        // En mode personnalisation : bouton "Mettre en tant que spawn d'afk"
        if (inCustom) {
            // The spawn button bounds are only updated while customization mode is on. When it is
            // off, they keep their last drawn values.
            afkSpawnBtnX = cx + (cw - afkSpawnBtnW) / 2;
            afkSpawnBtnY = afkCustomizeBtnY + afkCustomizeBtnH + 12;
            boolean hovSpawn = mx >= afkSpawnBtnX && mx <= afkSpawnBtnX+afkSpawnBtnW
                    && my >= afkSpawnBtnY && my <= afkSpawnBtnY+afkSpawnBtnH;
            ctx.method_25294(afkSpawnBtnX, afkSpawnBtnY,
                    afkSpawnBtnX+afkSpawnBtnW, afkSpawnBtnY+afkSpawnBtnH,
                    hovSpawn ? 0x18FFFFFF : -14933720);
            ctx.method_49601(afkSpawnBtnX, afkSpawnBtnY, afkSpawnBtnW, afkSpawnBtnH, -13617603);
            ctx.method_27534(field_22793,
                    class_2561.method_43470("Mettre en tant que spawn d'afk"),
                    afkSpawnBtnX+afkSpawnBtnW/2, afkSpawnBtnY+6, -1643021);
        }

    }

    // ── Section Monde ─────────────────────────────────────────────

    /**
     * Catégories d'entités affichées selon l'onglet de dimension sélectionné.
     */
    private String[][] worldCatsForTab(int tab) {
        // Rows here, the WORLD_CFG indices in worldOffsetsForTab and the values in
        // worldDefaultsForTab are matched by position. All three must keep the same length and
        // order for each tab. The third column is the slider maximum.
        switch (tab) {
            case 0: // Overworld — toutes catégories + rayon
                return new String[][]{
                    {"hostile",     "\u2694 Hostiles",    "2000"},
                    {"passive",     "\uD83D\uDC04 Animaux",   "2000"},
                    {"aquatic",     "\uD83D\uDC1F Aquatiques","2000"},
                    {"ambient",     "\uD83E\uDD87 Ambiants",  "2000"},
                    {"underground", "\uD83D\uDD77 Souterrains","2000"},
                    {"radius",      "\uD83D\uDCCF Rayon (blocs)", "256"},
                };
            case 1: // Nether — hos + pas + amb + rayon
                return new String[][]{
                    {"hostile", "\u2694 Hostiles",   "2000"},
                    {"passive", "\uD83D\uDC04 Animaux",  "2000"},
                    {"ambient", "\uD83E\uDD87 Ambiants", "2000"},
                    {"radius",  "\uD83D\uDCCF Rayon (blocs)", "256"},
                };
            case 2: // End — hos + pas + rayon
                return new String[][]{
                    {"hostile", "\u2694 Hostiles",   "2000"},
                    {"passive", "\uD83D\uDC04 Animaux",  "2000"},
                    {"radius",  "\uD83D\uDCCF Rayon (blocs)", "256"},
                };
            // Any tab other than 0 to 2 falls back to the AFK layout, matching the other two
            // per-tab methods.
            default: // AFK
                return new String[][]{
                    {"hostile", "\u2694 Hostiles",   "2000"},
                    {"passive", "\uD83D\uDC04 Animaux",  "2000"},
                    {"ambient", "\uD83E\uDD87 Ambiants", "2000"},
                    {"radius",  "\uD83D\uDCCF Rayon (blocs)", "256"},
                };
        }
    }

    /** Indices dans WORLD_CFG correspondant aux catégories de l'onglet sélectionné */
    private int[] worldOffsetsForTab(int tab) {
        switch (tab) {
            case 0:  return new int[]{0,1,2,3,4,13}; // OW : 5 cats + rayon [13]
            case 1:  return new int[]{5,6,7,14};       // Nether : 3 cats + rayon [14]
            case 2:  return new int[]{8,9,15};          // End : 2 cats + rayon [15]
            // Each radius index comes after that dimension's category indices, in the 13 to 16
            // block of WORLD_CFG.
            default: return new int[]{10,11,12,16};     // AFK : 3 cats + rayon [16]
        }
    }

    /** Valeurs par défaut par onglet */
    private int[] worldDefaultsForTab(int tab) {
        switch (tab) {
            case 0:  return new int[]{70,10,15,15,8,64};
            case 1:  return new int[]{70,10,15,64};
            case 2:  return new int[]{70,10,64};
            default: return new int[]{0,0,0,64}; // AFK : 0 mob, rayon par défaut 64
        }
    }

    /** Page Monde — délègue aux sous-pages selon worldSubPage */
    private void drawWorldPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // En-tête "Monde"
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, -14933720);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, -13617603);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a7fMonde"), cx + pad(), ly + topH() + pad(), -1643021);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a78Configuration du monde"), cx + pad(), ly + topH() + pad() + 10, -7629666);

        // ── Sous-onglets principaux ──────────────────────────────────────────
        int ty = ly + topH() * 2 + pad();
        String[] subLabels = {"\u26A1 Spawn", "\uD83C\uDF10 Monde", "\uD83D\uDCCB R\u00e8gles"};
        int subTabW = (cw - pad() * 2) / 3;
        int subTabH = rowH() + 6;
        for (int i = 0; i < 3; i++) {
            int bx = cx + pad() + i * subTabW;
            boolean sel = worldSubPage == i;
            boolean hov = !sel && mx >= bx && mx < bx + subTabW - 2 && my >= ty && my < ty + subTabH;
            ctx.method_25294(bx, ty, bx + subTabW - 2, ty + subTabH,
                    sel ? -14930624 : hov ? 0x18FFFFFF : -14933720);
            ctx.method_25294(bx, ty, bx + subTabW - 2, ty + 2, sel ? -10967297 : -13617603);
            String lbl = (sel ? "\u00a7f" : "\u00a77") + subLabels[i];
            // Colour codes are stripped before measuring, so the centering uses only the visible
            // glyphs. The width is scaled by sc() to match drawSmallText.
            String lblClean = lbl.replaceAll("\u00a7.", "");
            int tw = (int)(field_22793.method_1727(lblClean) * sc());
            int tx = bx + (subTabW - 2) / 2 - tw / 2;
            int tty = ty + (subTabH - 8) / 2;
            drawSmallText(ctx, lbl, tx, tty, sel ? -1643021 : -7629666);
        }
        ty += rowH() + 14;
        ctx.method_25294(cx + pad(), ty - 4, lx + W() - pad(), ty - 3, -13617603);

        // ── Délégation selon la sous-page ────────────────────────────────────
        if (worldSubPage == 0) {
            drawWorldSpawn(ctx, lx, ly, cx, cw, ch, mx, my, ty);
        } else if (worldSubPage == 1) {
            drawWorldMonde(ctx, lx, ly, cx, cw, ch, mx, my, ty);
        } else {
            drawWorldRegles(ctx, lx, ly, cx, cw, ch, mx, my, ty);
        }
    }

    private void drawWorldSpawn(class_332 ctx, int lx, int ly, int cx, int cw, int ch,
                                 int mx, int my, int ty) {
        // ── Onglets dimension ────────────────────────────────────────────────
        String[] dimNames  = {"Overworld", "Nether", "End", "AFK"};
        // These colours are indexed in parallel with dimNames and only tint the top strip of the
        // selected tab.
        int[]    dimColors = {-12601008, -503479, -2971393, -10967297};
        int tabW = (cw - pad()*2) / 4;
        int tabH = rowH() + 6;

        for (int i = 0; i < 4; i++) {
            int bx  = cx + pad() + i * tabW;
            boolean sel = worldDimTab == i;
            boolean hov = !sel && mx >= bx && mx < bx+tabW-2 && my >= ty && my < ty+tabH;
            ctx.method_25294(bx, ty, bx+tabW-2, ty+tabH,
                    sel ? -14930624 : hov ? 0x18FFFFFF : -14933720);
            // Ligne de couleur en haut si sélectionné
            ctx.method_25294(bx, ty, bx+tabW-2, ty+2, sel ? dimColors[i] : -13617603);
            String lbl = (sel ? "\u00a7f" : "\u00a77") + dimNames[i];
            String lblClean = lbl.replaceAll("\u00a7.", "");
            int tw = (int)(field_22793.method_1727(lblClean) * sc());
            int tx  = bx + (tabW-2)/2 - tw/2;
            int tty = ty + (tabH-8)/2;
            drawSmallText(ctx, lbl, tx, tty, sel ? -1643021 : -7629666);
        }
        ty += rowH() + 14;
        ctx.method_25294(cx+pad(), ty-4, lx+W()-pad(), ty-3, -13617603);

        String[][] cats = worldCatsForTab(worldDimTab);
        int[]      offsets = worldOffsetsForTab(worldDimTab);

        int fieldX = cx+pad()+80, fieldW = 40;
        int sliderX = fieldX + fieldW + 8;
        int sliderW = lx+W()-pad()-88 - sliderX;

        // Masquer les champs inutilisés par l'onglet courant
        for (int i = cats.length; i < worldInputFields.length; i++)
            if (worldInputFields[i] != null) worldInputFields[i].method_1862(false);

        // ── Zone scrollable : lignes entités ────────────────────────────────
        int spawnListBot = ch - 60; // laisser place à légende + bouton reset
        // The scissor limits the entity rows to the scrollable band. It must be matched by the
        // disable call after the loop, or the legend and reset button get clipped too.
        ctx.method_44379(cx, ty, lx + W(), spawnListBot);
        // The spawn list scroll is stored in slot 8 of the per-tab scroll array, so it is kept
        // when switching pages.
        int spawnScrollY = pageScrollY[8];
        for (int i = 0; i < cats.length; i++) {
            int rowY = ty + i*(rowH()+10) - spawnScrollY;
            int val  = WORLD_CFG[offsets[i]];
            // A row counts as changed when it differs from the default at the same position for
            // the current tab.
            boolean changed = val != worldDefaultsForTab(worldDimTab)[i];
            // For example, a radius of 64 with a maximum of 256 fills a quarter of sliderW.
            int maxVal = cats[i].length > 2 ? Integer.parseInt(cats[i][2]) : 2000;
            boolean isRadius = cats[i][0].equals("radius");

            // Séparateur avant le rayon
            if (isRadius) {
                ctx.method_25294(cx+pad(), rowY-4, lx+W()-pad(), rowY-3, -13617603);
            }

            // Label
            drawSmallText(ctx, cats[i][1], cx+pad(), rowY+(rowH()-8)/2,
                    changed ? -22953 : isRadius ? -8797953 : -1643021);

            // TextFieldWidget éditable
            class_342 tf = worldInputFields[i];
            if (tf != null) {
                // Fields are only shown on page 8, Spawn sub-page. Otherwise they stay hidden even
                // though their positions are updated.
                tf.method_1862(navPage == 8 && worldSubPage == 0);
                int tfY = rowY + (rowH()-12)/2;
                tf.method_46421(fieldX); tf.method_46419(tfY);
                tf.method_25358(fieldW);
                // The text is only synced from WORLD_CFG while the field is unfocused, so it does
                // not overwrite what the user is typing on each frame.
                if (!tf.method_25370()) tf.method_1852(String.valueOf(val));
                tf.method_1868(changed ? (isRadius ? -8797953 : -22953) : -1643021);
                tf.method_25394(ctx, mx, my, 0.0F);
            }

            // Slider
            int barH = 8, barY = rowY + (rowH()-barH)/2;
            ctx.method_25294(sliderX, barY, sliderX+sliderW, barY+barH, -12762035);
            // Zero or negative values give an empty bar. Line 342 caps values above maxVal at the
            // full width.
            int filled = val > 0 ? (int)((double)val/maxVal*sliderW) : 0;
            filled = Math.min(filled, sliderW);
            if (filled > 0) ctx.method_25294(sliderX, barY, sliderX+filled, barY+barH,
                    isRadius ? -8797953 : val==0 ? -503479 : changed ? -22953 : -10967297);
            // The thumb is drawn even at 0, centred on the bar's left edge.
            ctx.method_25294(sliderX+filled-2, barY-2, sliderX+filled+2, barY+barH+2, -1643021);

            // Boutons +/-
            int btnY = rowY + (rowH()-14)/2;
            int minusBtnX = lx+W()-pad()-82, plusBtnX = lx+W()-pad()-42;
            boolean mhov = mx>=minusBtnX && mx<minusBtnX+28 && my>=btnY && my<btnY+14;
            boolean phov = mx>=plusBtnX  && mx<plusBtnX+28  && my>=btnY && my<btnY+14;
            drawBtn(ctx, minusBtnX, btnY, 28, 14, "\u00a7f-", mhov);
            drawBtn(ctx, plusBtnX,  btnY, 28, 14, "\u00a7f+", phov);

            ctx.method_25294(cx+pad(), rowY+rowH()+4, lx+W()-pad(), rowY+rowH()+5, -12762035);
        }

        ctx.method_44380(); // fin zone scrollable entités

        // ── Légende fixe ─────────────────────────────────────────────────────
        int resetBtnW = 120, resetY = ch - 20;
        int resetX = lx + W() - resetBtnW - pad();

        // The legend follows the rows but never goes below ch - 44. That leaves room for its two
        // lines above the reset button at ch - 20.
        int legendY = Math.min(ty + cats.length*(rowH()+10) + 6, ch - 44);
        ctx.method_25294(cx+pad(), legendY, lx+W()-pad(), legendY+1, -13617603);
        legendY += 5;
        drawSmallText(ctx, "\u00a78Vanilla : Hostiles \u00a7770 \u00a78/ Animaux \u00a7710 \u00a78/ Aquatiques \u00a7715 \u00a78/ Ambiants \u00a7715 \u00a78/ Souterrains \u00a778",
                cx+pad(), legendY, -12762035);
        legendY += 11;
        drawSmallText(ctx, "\u00a78Rayon : distance de spawn (8\u2013256 blocs, d\u00e9faut 64)",
                cx+pad(), legendY, -12762035);

        // Bouton Reset
        boolean rHov = mx >= resetX && mx < resetX+resetBtnW && my >= resetY && my < resetY+14;
        ctx.method_25294(resetX, resetY, resetX+resetBtnW, resetY+14, rHov?-12974072:-15071224);
        ctx.method_25294(resetX, resetY, resetX+resetBtnW, resetY+1, -503479);
        ctx.method_25294(resetX, resetY, resetX+1, resetY+14, -503479);
        ctx.method_25294(resetX+resetBtnW-1, resetY, resetX+resetBtnW, resetY+14, -503479);
        ctx.method_25294(resetX, resetY+13, resetX+resetBtnW, resetY+14, -503479);
        String[] dimLabels = {"Overworld","Nether","End","AFK"};
        // dimLabels is indexed by worldDimTab, so the tab must stay between 0 and 3 here.
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a7cReset " + dimLabels[worldDimTab]),
                resetX+6, resetY+3, -503479);
        // Scrollbar entités
        int totalSpawnH = cats.length*(rowH()+10);
        int spawnAvail  = spawnListBot - ty;
        // The scrollbar only appears when the rows are taller than the band between ty and
        // spawnListBot.
        if (totalSpawnH > spawnAvail)
            MenuComponents.drawScrollbar(ctx, lx+W()-3, ty, spawnListBot, cats.length, pageScrollY[8], rowH()+10);
    }

}
