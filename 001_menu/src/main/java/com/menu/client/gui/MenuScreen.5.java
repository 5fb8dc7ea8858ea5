package com.menu.client.gui;

import com.menu.client.ClientConfig;
import com.menu.network.MenuNetwork;

import java.util.ArrayList;
import java.util.Collection;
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

    // ── Données ────────────────────────────────────────────────────────────
    public static final Map<String, Set<String>> PLAYER_STATES  = new HashMap<>();
    /**
     * Looked up by the same name as PLAYER_STATES. A missing entry is shown as "?".
     */
    public static final Map<String, String>      BAN_BY        = new HashMap<>();
    public static final Map<String, String>      BAN_REASON    = new HashMap<>();
    /**
     * One scroll offset per page index. The settings page uses slot 6.
     */
    private final int[] pageScrollY = new int[12]; // scroll par page

    private final List<String> playerList = new ArrayList<>();

    private final java.util.LinkedHashMap<String, Boolean> allPlayersMap = new java.util.LinkedHashMap<>();

    // ── Page Grades ───────────────────────────────────────────────────────────
    private List<MenuNetwork.RanksPayload.RankEntry> rankEntries = new ArrayList<>();
    private String selectedRankPlayer = null;
    /** Rang actuel du joueur sélectionné */
    private String selectedRankCurrent = null;
    private int    rankScroll         = 0;

    private int    bansScroll         = 0;
    /** Rang choisi pour le joueur sélectionné, en attente de confirmation */
    private String pendingRankSelection = null;

    /**
     * Settings only highlight "chat" or "centre". Any other value leaves both buttons unselected.
     */
    public static String BROADCAST_MODE = "chat"; // chat | centre
    /**
     * Only "fr" or "en" is shown as selected.
     */
    public static String LANG           = "fr";   // fr | en

    private class_342 rankSearchField;
    private class_342 bansSearch;
    private class_342 settingsPrefixField;

    private void drawRanksPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH()*2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH()*2 - 1, lx + W(), ly + topH()*2, 0xFF30363D);
        // ── Header ──────────────────────────────────────────────────────────
        ctx.method_27535(field_22793, class_2561.method_43470("§fGrades"), cx + pad(), ly + topH() + 8, 0xFFE6EDF3);

        // Counts only ranks received from the server, not the unranked players appended below.
        ctx.method_27535(field_22793, class_2561.method_43470("§8" + rankEntries.size() + " grade(s) attribué(s)"), cx + pad(), ly + topH() + pad() + 10, 0xFF8B949E);

        // ── Barre de recherche ────────────────────────────────────────────
        MenuComponents.drawSearchBarBg(ctx, cx, ly + topH()*2, cw, srchH(), rankSearchField != null && rankSearchField.method_25370());

        if (rankSearchField != null) {
            // The field is repositioned and resized every frame, so it follows the layout when the
            // window size changes.
            rankSearchField.method_46421(cx + 18);
            rankSearchField.method_46419(ly + topH()*2 + srchH()/2 - 6);
            rankSearchField.method_25358(cw - 22);
            rankSearchField.method_25394(ctx, mx, my, 0);
        }

        // ── En-têtes de colonnes ──────────────────────────────────────────
        int colY = ly + topH()*2 + srchH();

        ctx.method_25294(cx, colY, lx + W(), colY + colH(), 0xFF0A0E16);
                int col1 = cx + cw*50/100;
        ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), cx + pad(), colY + (colH()-8)/2, 0xFF3D444D);

        ctx.method_27535(field_22793, class_2561.method_43470("§8Grade"), col1, colY + (colH()-8)/2, 0xFF3D444D);

        ctx.method_25294(cx, colY + colH(), lx + W(), colY + colH() + 1, 0xFF30363D);

        // ── Liste ─────────────────────────────────────────────────────────
        int listTop = colY + colH() + 1;
        // An empty query keeps every entry.
        String q = rankSearchField != null ? rankSearchField.method_1882().toLowerCase() : "";

        List<MenuNetwork.RanksPayload.RankEntry> filtered = new ArrayList<>();
        for (MenuNetwork.RanksPayload.RankEntry e : rankEntries)
            if (q.isEmpty() || e.name().toLowerCase().contains(q)) filtered.add(e);
        // Ajoute aussi les joueurs connus sans rang comme entrées vides
        Collection<String> allKnown = allPlayersMap.isEmpty() ? playerList : allPlayersMap.keySet();

        // Adds known players with no rank as entries with an empty rank. The check runs against
        // the growing list, so a name listed twice, or differing only in case, is added once.
        for (String name : allKnown) {
            if (!q.isEmpty() && !name.toLowerCase().contains(q)) continue;
            boolean hasRank = filtered.stream().anyMatch(e -> e.name().equalsIgnoreCase(name));
            if (!hasRank) filtered.add(new MenuNetwork.RanksPayload.RankEntry(name, ""));
        }
        // Clips rows to the list area so scrolled rows do not draw over the header.
        ctx.method_44379(cx, listTop, lx + W(), ch - 30);
        int iy = listTop;

        // Rows start at rankScroll and stop before a row would cross ch - 30, the same bottom edge
        // as the clip, so no partial row is drawn.
        for (int i = rankScroll; i < filtered.size() && iy + rowH() <= ch - 30; i++, iy += rowH()) {
            MenuNetwork.RanksPayload.RankEntry e = filtered.get(i);
            // Exact, case-sensitive match, unlike the case-insensitive dedupe above.
            boolean sel = e.name().equals(selectedRankPlayer);
            boolean hov = !sel && mx >= cx && mx < lx+W() && my >= iy && my < iy + rowH();
            if (sel)            { ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x3358A6FF); ctx.method_25294(cx, iy, cx+3, iy+rowH(), 0xFF58A6FF); }
            else if (hov)       ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x18FFFFFF);
            // The alternating stripe is skipped on the selected row so its highlight stays
            // uniform.
            if (i % 2 == 1 && !sel) ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x08FFFFFF);
            ctx.method_25294(cx + pad(), iy+(rowH()-5)/2, cx + pad()+5, iy+(rowH()-5)/2+5, normalizeRank(e.rank()).isEmpty() ? 0xFF3D444D : 0xFF58A6FF);
            ctx.method_27535(field_22793, class_2561.method_43470("§f" + clip(e.name(), cw*45/100)), cx + pad()+10, iy+(rowH()-8)/2, 0xFFE6EDF3);
            // Rang — affiche le pending si sélection en cours, sinon le rang actuel normalisé
            String displayRank = (sel && pendingRankSelection != null)
                ? normalizeRank(pendingRankSelection)
                : normalizeRank(e.rank());
            // The arrow marks a change only when the pending rank differs from the current one
            // after normalization. Re-picking the current rank shows no arrow.
            boolean isPending  = sel && pendingRankSelection != null
                && !normalizeRank(pendingRankSelection).equals(normalizeRank(selectedRankCurrent));
            if (!displayRank.isEmpty()) {
                // Any rank outside these three is drawn in the same grey as the empty-rank dot.
                int gc = switch (displayRank) { case "ADMIN" -> 0xFFFF7B72; case "MODO" -> 0xFFFFA657; case "FONDATEUR" -> 0xFFD2A8FF; default -> 0xFF3D444D; };
                String label = (isPending ? "→ " : "") + displayRank;
                drawBadge(ctx, label, col1, iy+(rowH()-9)/2, gc);
            } else ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), col1, iy+(rowH()-8)/2, 0xFF3D444D);
            ctx.method_25294(cx, iy+rowH()-1, lx + W(), iy+rowH(), 0xFF3D444D);
        }
        // Clipping must be closed before the scrollbar, which sits outside the list area.
        ctx.method_44380();
        drawScrollbar(ctx, lx + W()-3, listTop, ch-30, filtered.size(), rankScroll, rowH());
        if (filtered.isEmpty()) ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun joueur."), cx + pad(), listTop+12, 0xFF8B949E);
    }



    private void drawBansPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // Header
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH()*2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH()*2-1, lx + W(), ly + topH()*2, 0xFF30363D);
        // Counts every banned player, ignoring the search text, while the list below is filtered.
        long banCount = PLAYER_STATES.values().stream().filter(s -> s.contains("banned")).count();
        ctx.method_27535(field_22793, class_2561.method_43470("§fBannissements"), cx+pad(), ly+topH()+8, 0xFFE6EDF3);
        ctx.method_27535(field_22793, class_2561.method_43470("§8" + banCount + " joueur(s) banni(s)"), cx+pad(), ly+topH()+pad()+10, 0xFF8B949E);

        // Barre de recherche
        MenuComponents.drawSearchBarBg(ctx, cx, ly+topH()*2, cw, srchH(), bansSearch != null && bansSearch.method_25370());
        if (bansSearch != null) {
            bansSearch.method_46421(cx + 18);
            bansSearch.method_46419(ly+topH()*2 + srchH()/2 - 6);
            bansSearch.method_25358(cw - 22);
            bansSearch.method_25394(ctx, mx, my, 0);
        }
        String banQ = bansSearch != null ? bansSearch.method_1882().toLowerCase() : "";

        // En-têtes
        int colY = ly+topH()*2+srchH();
        ctx.method_25294(cx, colY, lx + W(), colY+colH(), 0xFF0A0E16);
        // Column x positions: name at the padding, "by" at 32% and reason at 58% of the content
        // width. The last entry sits 76 px from the right edge.
        int[] cols = {cx+pad(), cx+cw*32/100, cx+cw*58/100, lx+W()-76};
        ctx.method_27535(field_22793, class_2561.method_43470("§8Joueur"), cols[0], colY+(colH()-8)/2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Par"),    cols[1], colY+(colH()-8)/2, 0xFF3D444D);
        ctx.method_27535(field_22793, class_2561.method_43470("§8Raison"),  cols[2], colY+(colH()-8)/2, 0xFF3D444D);
        ctx.method_25294(cx, colY+colH(), lx + W(), colY+colH()+1, 0xFF30363D);

        int listTop = colY+colH()+1;
        List<String> allBanned = new ArrayList<>();
        for (java.util.Map.Entry<String, java.util.Set<String>> e : PLAYER_STATES.entrySet())
            if (e.getValue().contains("banned")) allBanned.add(e.getKey());
        List<String> banned = new ArrayList<>();
        for (String b : allBanned)
            if (banQ.isEmpty() || b.toLowerCase().contains(banQ)) banned.add(b);

        ctx.method_44379(cx, listTop, lx + W(), ch-pad());

        if (banned.isEmpty()) {
            ctx.method_27535(field_22793, class_2561.method_43470("§8Aucun joueur banni."), cx+pad(), listTop+12, 0xFF8B949E);
        } else {
            int iy = listTop;
            // The bottom limit matches the clip set at ch - pad().
            for (int bi = bansScroll; bi < banned.size() && iy+rowH() <= ch-pad(); bi++, iy+=rowH()) {
                String name = banned.get(bi);
                // Row hover stops 80 px from the right edge. The remaining strip is the Unban
                // button's hover area, and either one lights the whole row.
                boolean hov = mx >= cx && mx < lx+W()-80 && my >= iy && my < iy + rowH();
                boolean btnHov = mx >= lx+W()-80 && mx < lx+W()-pad() && my >= iy && my < iy + rowH();
                if (hov || btnHov) ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x18FFFFFF);
                if (bi%2==1) ctx.method_25294(cx, iy, lx + W(), iy+rowH(), 0x08FFFFFF);
                //  Nom
                ctx.method_25294(cols[0], iy+(rowH()-5)/2, cols[0]+5, iy+(rowH()-5)/2+5, 0xFFF85149);
                ctx.method_27535(field_22793, class_2561.method_43470("§c" + clip(name, cw*28/100)), cols[0]+9, iy+(rowH()-8)/2, 0xFFF85149);
                //  Par
                ctx.method_27535(field_22793, class_2561.method_43470("§7" + clip(BAN_BY.getOrDefault(name,"?"), cw*22/100)), cols[1], iy+(rowH()-8)/2, 0xFF8B949E);
                //  Raison
                ctx.method_27535(field_22793, class_2561.method_43470("§8" + clip(BAN_REASON.getOrDefault(name,"?"), cw*24/100)), cols[2], iy+(rowH()-8)/2, 0xFF3D444D);
                //  Bouton Unban
                if (btnHov) ctx.method_25294(lx+W()-78, iy+2, lx+W()-pad(), iy+rowH()-2, 0xFF3A0808);
                else        ctx.method_25294(lx+W()-78, iy+2, lx+W()-pad(), iy+rowH()-2, 0xFF1A0808);
                ctx.method_25294(lx+W()-78, iy+2, lx+W()-78+2, iy+rowH()-2, 0xFFF85149);
                int unbanTw = field_22793.method_1727("Unban");
                // Centres the label in the button span of 78 - pad() px. With pad() = 7 and a 30
                // px label: (71 - 30) / 2 = 20 px offset.
                ctx.method_27535(field_22793, class_2561.method_43470("§cUnban"), lx+W()-78+(78-pad()-unbanTw)/2, iy+(rowH()-8)/2, 0xFFF85149);
                ctx.method_25294(cx, iy+rowH()-1, lx + W(), iy+rowH(), 0xFF3D444D);
            }
        }
        ctx.method_44380();
        // Scrollbar
        MenuComponents.drawScrollbar(ctx, lx+W()-3, listTop, ch-pad(), banned.size(), bansScroll, rowH());
    }



    private void drawSettingsPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        // Staff status gates both the announcement and prefix sections and their share of
        // contentH, so the two must stay in step.
        boolean staff = isLocalPlayerStaff();
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() + topH(), 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() + topH() - 1, lx + W(), ly + topH() + topH(), 0xFF30363D);
        ctx.method_27535(field_22793, class_2561.method_43470("§fParamètres"), cx+pad(), ly+topH()+8, 0xFFE6EDF3);

        // ── Clipping pour scroll ──────────────────────────────────────────
        int contentTop = ly + topH()*2 + pad();
        int available  = ch - contentTop - pad();
        // Two buttons per row, each at least 90 px. For example, cw = 300 gives (300 - 21) / 2 =
        // 139.
        int bw = Math.max(90, (cw-21)/2);
        // ── Calcul contentH ───────────────────────────────────────────────
        int contentH = 0;
        // Total scrollable height, summed per section for the scroll clamp. Any change to a
        // section's spacing or visibility below must be matched here, or scrolling stops short or
        // runs past the end.
        if (staff) contentH += 12 + rowH() + 8 + 6 + 1 + 6; // annonces
        contentH += 12 + rowH() + 8 + 6 + 1 + 6;              // langue
        contentH += 12 + rowH() + 8 + 6 + 1 + 6;              // tab list
        contentH += 12 + rowH() + 8;                           // scale
        contentH += 7+12+(rowH()*2+8)+4;                       // HUD
        if (staff) contentH += 25+rowH()+8;                    // préfixe staff
        contentH += rowH()+4+8;                                 // sauvegarder

        // Clamp slot 6 before reading it, so a shorter content height (for example after losing
        // staff status) cannot leave the view scrolled past the end.
        clampPageScroll(6, contentH, available);
        int scrollY = pageScrollY[6];

        ctx.method_44379(cx, contentTop, lx + W()-4, ch-pad());
        // Every section is drawn from this shifted origin, so scrolling moves the whole page up by
        // scrollY.
        int ty = contentTop - scrollY;

        // ─── Modes d'annonce (staff uniquement) ───────────────────────────
        if (staff) {
            drawSmallText(ctx, "§8ANNONCES", cx+pad(), ty, 0xFF3D444D); ty += 12;
            String[] modes = {"chat","centre"};
            String[] modeLabels = {"Chat", "Titre centré"};
            for (int i = 0; i < 2; i++) {
                int bx = cx+pad() + i*(bw+pad());
                boolean sel = BROADCAST_MODE.equals(modes[i]);
                boolean hov = !sel && mx >= bx && mx < bx+bw && my >= ty && my < ty + rowH()+4;
                ctx.method_25294(bx, ty, bx+bw, ty+rowH()+4, sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : 0xFF1C2128);
                ctx.method_25294(bx, ty, bx+bw, ty+1, sel ? 0xFF58A6FF : 0xFF30363D);
                drawSmallText(ctx, (sel?"§f":"§7")+modeLabels[i], bx+pad(), ty+3, sel ? 0xFFE6EDF3 : 0xFF8B949E);
            }
            ty += rowH()+8;
            ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;
        }

        // ─── Langue ───────────────────────────────────────────────────────
        drawSmallText(ctx, "§8LANGUE", cx+pad(), ty, 0xFF3D444D); ty += 12;
        String[] langs = {"fr","en"};
        String[] langLabels = {"Français", "English"};
        for (int i = 0; i < 2; i++) {
            int bx = cx+pad() + i*(bw+pad());
            boolean sel = LANG.equals(langs[i]);
            boolean hov = !sel && mx >= bx && mx < bx+bw && my >= ty && my < ty + rowH()+4;
            ctx.method_25294(bx, ty, bx+bw, ty+rowH()+4, sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : 0xFF1C2128);
            ctx.method_25294(bx, ty, bx+bw, ty+1, sel ? 0xFF58A6FF : 0xFF30363D);
            drawSmallText(ctx, (sel?"§f":"§7")+langLabels[i], bx+pad(), ty+3, sel ? 0xFFE6EDF3 : 0xFF8B949E);
        }
        ty += rowH()+8;
        ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;

        // ─── Tab List ─────────────────────────────────────────────────────
        drawSmallText(ctx, "§8TAB LIST", cx+pad(), ty, 0xFF3D444D); ty += 12;
        String[] tabLabels = {"Tab MenuMod", "Tab Vanilla"};
        for (int i = 0; i < 2; i++) {
            int bx = cx+pad() + i*(bw+pad());
            // The first button is selected when useCustomTab is true, the second when it is false.
            boolean sel = (i == 0) == ClientConfig.get().useCustomTab;
            boolean hov = !sel && mx >= bx && mx < bx+bw && my >= ty && my < ty + rowH()+4;
            ctx.method_25294(bx, ty, bx+bw, ty+rowH()+4, sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : 0xFF1C2128);
            ctx.method_25294(bx, ty, bx+bw, ty+1, sel ? 0xFF58A6FF : 0xFF30363D);
            drawSmallText(ctx, (sel?"§f":"§7")+tabLabels[i], bx+pad(), ty+3, sel ? 0xFFE6EDF3 : 0xFF8B949E);
        }
        ty += rowH()+8;
        ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;

        // ─── Scale GUI ────────────────────────────────────────────────────
        drawSmallText(ctx, "§8SCALE GUI", cx+pad(), ty, 0xFF3D444D); ty += 12;
        String[] scales  = {"80%","100%","120%","140%"};
        int[]    values  = {80,100,120,140};
        for (int i = 0; i < 4; i++) {
            // Four equal slots across the padded width, each button 4 px narrower than its slot.
            // With cw = 300 and pad() = 7: slots of 71, buttons of 67.
            int bx = cx+pad() + i*((cw-pad()*2)/4);
            int w  = (cw-pad()*2)/4 - 4;
            // Only these four percentages can appear selected. Any other stored value leaves all
            // four unselected.
            boolean sel = ClientConfig.get().menuScalePercent == values[i];
            boolean hov = !sel && mx >= bx && mx < bx+w && my >= ty && my < ty + rowH()+4;
            ctx.method_25294(bx, ty, bx+w, ty+rowH()+4, sel ? 0xFF1C2D40 : hov ? 0x18FFFFFF : 0xFF1C2128);
            ctx.method_25294(bx, ty, bx+w, ty+1, sel ? 0xFF58A6FF : 0xFF30363D);
            int stw = field_22793.method_1727(scales[i]);
            drawSmallText(ctx, (sel?"§f":"§7")+scales[i], bx+(w-stw)/2, ty+(rowH()+4-8)/2, sel ? 0xFFE6EDF3 : 0xFF8B949E);
        }
        ty += rowH()+8;
        ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;

        // ─── Bouton HUD Editor ────────────────────────────────────────────
        drawSmallText(ctx, "§8INTERFACE HUD", cx+pad(), ty, 0xFF3D444D); ty += 12;
        // Capped at 200 px and at the padded content width.
        int hudBtnW = Math.min(200, cw-pad()*2);
        int hudBtnH = rowH()*2+8;
        boolean hudHov = mx >= cx+pad() && mx < cx+pad()+hudBtnW && my >= ty && my < ty+hudBtnH;
        ctx.method_25294(cx+pad(), ty, cx+pad()+hudBtnW, ty+hudBtnH, hudHov ? 0x18FFFFFF : 0xFF1C2128);
        ctx.method_25294(cx+pad(), ty, cx+pad()+hudBtnW, ty+1, 0xFF58A6FF);
        String hudL1 = "✦ Personnaliser";
        String hudL2 = "la position des éléments";
        int tw1 = field_22793.method_1727(hudL1);
        int tw2 = field_22793.method_1727(hudL2);
        drawSmallText(ctx, "§b" + hudL1, cx+pad()+(hudBtnW-tw1)/2, ty+4, hudHov ? 0xFFE6EDF3 : 0xFF58A6FF);
        drawSmallText(ctx, "§7" + hudL2, cx+pad()+(hudBtnW-tw2)/2, ty+4+rowH(), 0xFF8B949E);
        ty += hudBtnH + 4;

        // ─── Préfixe staff ────────────────────────────────────────────────
        if (staff) {
            ctx.method_25294(cx+pad(), ty, lx + W()-pad(), ty+1, 0xFF30363D); ty += 7;
            drawSmallText(ctx, "§8PRÉFIXE STAFF", cx+pad(), ty, 0xFF3D444D); ty += 12;
            int fw = Math.min(180, cw-pad()*2);
            ctx.method_25294(cx+pad(), ty, cx+pad()+fw, ty+rowH()+2, 0xFF1C2128);
            ctx.method_25294(cx+pad(), ty, cx+pad()+fw, ty+1, 0xFF58A6FF);
            if (settingsPrefixField != null) {
                settingsPrefixField.method_46421(cx+pad()+2);
                settingsPrefixField.method_46419(ty+3);
                settingsPrefixField.method_25358(fw-4);
                settingsPrefixField.method_25394(ctx, mx, my, 0);
            }
            ty += rowH()+8;
        }

        // ─── Sauvegarder ──────────────────────────────────────────────────
        int sw = 120;
        boolean savHov = mx >= cx+7 && mx < cx+7+sw && my >= ty && my < ty+rowH()+4;
        ctx.method_25294(cx+7, ty, cx+7+sw, ty+rowH()+4, savHov ? 0xFF58A6FF : 0xFF1C2128);
        ctx.method_25294(cx+7, ty, cx+7+sw, ty+1, 0xFF58A6FF);
        int savTw = field_22793.method_1727("Sauvegarder");
        drawSmallText(ctx, "§fSauvegarder", cx+7+(sw-savTw)/2, ty+(rowH()+4-8)/2, savHov ? 0xFF0D1117 : 0xFFE6EDF3);

        ctx.method_44380();
        // Drawn after clipping ends so the bar is not cut off by the content clip.
        drawPageScrollbar(ctx, lx, contentH, contentTop, ch-pad(), 6);
    }
}
