package com.menu.client.gui;

import com.menu.network.MenuNetwork;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    /**
     * The page index matches the render switch. An index outside 0..11 draws no page content.
     */
    private int navPage = 1;
    private String profilePlayer = null;

    private final List<String> playerList = new ArrayList<>();
    /** Dashboard data received from server */
    private MenuNetwork.DashboardPayload dashData = null;
    private int dashLeaderScroll = 0;
    private int leaderTop = 0;
    // Ranks page
    private List<MenuNetwork.RanksPayload.RankEntry> rankEntries = new ArrayList<>();
    private String selectedRankPlayer = null;
    private boolean rankDropOpen = false;
    private String pendingRankSelection = null;
    /**
     * Read on every frame by drawNav to choose the visible pages, labels and icons.
     */
    public static String MY_RANK = "";
    private class_4185 executeBtn;
    private class_4185 saveRankBtn;

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        int lx = lx(), ly = ly(), cx = cx(), cw = cw(), x1 = x1(), x2 = x2();
        int ch = ch();

        ctx.method_25294(lx, ly, lx+W(), ch, -15920873);
        ctx.method_25294(lx, ly, lx+W(), ly+topH(), -14933720);
        ctx.method_25294(lx, ly+topH()-1, lx+W(), ly+topH(), -10967297);
        int hMid = ly+topH()/2-4;
        ctx.method_27535(field_22793, class_2561.method_43470("\u00A7f\u00A7lMenu \u00A7f" + getModSubtitle()), lx+pad(), hMid, -1643021);
        // Version line only when the header is tall enough
        if (topH()>=22) ctx.method_27535(field_22793, class_2561.method_43470("\u00A78v"+getModVersion()), lx+pad(), ly+topH()-11, -12762035);
        // The close hit zone is a square as wide as the header height at its right edge, minus
        // 2px.
        boolean xHov = mx>=lx+W()-topH() && mx<lx+W()-2 && my>=ly && my<ly+topH();
        ctx.method_27535(field_22793, class_2561.method_43470(xHov?"\u00A7f\u00D7":"\u00A78\u00D7"), lx+W()-topH()+2, hMid, xHov?-1643021:-12762035);

        ctx.method_25294(lx, ly+topH(), lx+navW(), ch, -15920873);
        ctx.method_25294(lx+navW()-1, ly+topH(), lx+navW(), ch, -13617603);
        drawNav(ctx, lx, ly, ch, mx, my);

        // Page 1 has three columns split at x1 and x2 by 1px separators. Every other page gets one
        // background.
        if (navPage==1) {
            ctx.method_25294(cx, ly+topH(), x1, ch, -15328478);
            ctx.method_25294(x1, ly+topH(), x1+1, ch, -13617603);
            ctx.method_25294(x1+1, ly+topH(), x2, ch, -15328478);
            ctx.method_25294(x2, ly+topH(), x2+1, ch, -13617603);
            ctx.method_25294(x2+1, ly+topH(), lx+W(), ch, -15920873);
        } else {
            ctx.method_25294(cx, ly+topH(), lx+W(), ch, -15328478);
        }

        // Both buttons are repositioned every frame so they follow the current layout. executeBtn
        // is used without a null check, unlike saveRankBtn.
        executeBtn.field_22764 = navPage==1;
        executeBtn.method_46421(x2+pad()); executeBtn.method_46419(ch-22);
        executeBtn.method_25358(sumW()-pad()*2);

        if (saveRankBtn != null) {
            saveRankBtn.field_22764 = navPage==4;
            // Save stays visible on the ranks page but is only clickable when canSaveRank allows
            // it.
            saveRankBtn.field_22763 = canSaveRank();
            saveRankBtn.method_46421(lx+W()-100);
            saveRankBtn.method_46419(ch-20);
            saveRankBtn.method_25358(96);
        }

        switch (navPage) {
            case 0 -> drawDashboard(ctx, lx, ly, cx, cw, ch, mx, my);
            case 1 -> { drawCmds(ctx,lx,ly,cx,x1,ch,mx,my); drawPlrs(ctx,lx,ly,x1,x2,ch,mx,my); drawSummary(ctx,lx,ly,x2,ch,mx,my); }
            case 2 -> drawPlayersPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 3 -> drawWarnsPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 4 -> drawRanksPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 5 -> drawBansPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 6 -> drawSettingsPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 7  -> drawAFKCustomizationPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 8  -> drawWorldPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 9  -> drawStatsPage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 10 -> drawPatchnotePage(ctx, lx, ly, cx, cw, ch, mx, my);
            case 11 -> drawExtensionsPage(ctx, lx, ly, cx, cw, ch, mx, my);
            default -> { }
        }

        // Rank dropdown drawn on top of everything
        if (navPage == 4 && selectedRankPlayer != null && rankDropOpen) {
            int dw = 180, itemH = 22;
            String[] dLabels = {"\u00A75Fondateur","\u00A7cAdmin","\u00A76Modo","\u00A77Joueur"};
            String[] dIds    = {"FONDATEUR","ADMIN","MODO",""};
            int totalH = dLabels.length * itemH + 8;
            // Centres the menu in the content area. Four items of 22px plus 8px padding give
            // totalH 96.
            int dox = cx + cw/2 - dw/2;
            int doy = (ly+topH()+ch)/2 - totalH/2;
            // A pending, unsaved choice takes priority over the stored rank, so the highlight
            // follows the user's pick.
            String cur = pendingRankSelection != null
                ? normalizeRank(pendingRankSelection)
                : getCurrentRankForPlayer(selectedRankPlayer);

            // Pushes the pose and lifts it 200 on z so the dropdown and its dimming cover the page
            // drawn above. The pop at the end of the block must stay paired with this push.
            ctx.method_51448().method_22903();
            ctx.method_51448().method_46416(0.0F, 0.0F, 200.0F);
            ctx.method_25294(cx(), ly+topH(), lx+W(), ch, -871558889);
            ctx.method_25294(dox-1,doy-1,dox+dw+1,doy+totalH+1, -10967297);
            ctx.method_25294(dox,doy,dox+dw,doy+totalH, -14933720);
            for (int i=0; i<dLabels.length; i++) {
                int itemY = doy+4+i*itemH;
                // The empty id stands for the plain player entry, so an empty current rank
                // highlights that row.
                boolean isCur = cur.equals(dIds[i]) || (cur.isEmpty() && dIds[i].isEmpty());
                boolean itemHov = mx>=dox && mx<dox+dw && my>=itemY && my<itemY+itemH;
                if (isCur) ctx.method_25294(dox+1, itemY, dox+dw-1, itemY+itemH, -15061692);
                else if (itemHov) ctx.method_25294(dox+1, itemY, dox+dw-1, itemY+itemH, 419430399);
                if (isCur) ctx.method_25294(dox+1, itemY, dox+3, itemY+itemH, -10967297);
                drawSmallText(ctx, dLabels[i], dox+12, itemY+(itemH-8)/2, -1643021);
                if (i<dLabels.length-1) ctx.method_25294(dox+8,itemY+itemH-1,dox+dw-8,itemY+itemH,-13617603);
            }
            ctx.method_51448().method_22909();
        }

        // The profile overlay is drawn after the rank dropdown, so it covers it.
        if (profilePlayer != null) drawPlayerProfile(ctx, lx, ly, mx, my);
        // Widgets render after all custom panels and overlays, so buttons stay on top.
        super.method_25394(ctx, mx, my, dt);
    }

    // ── Sidebar navigation ────────────────────────────────────────────────

    /** Nav scroll offset */
    private int navScroll = 0;

    private void drawNav(class_332 ctx, int lx, int ly, int ch, int mx, int my) {
        int[]    visPages  = navPagesForRank(MY_RANK);
        String[] visLabels = navLabelsForRank(MY_RANK);
        String[] visIcons  = navIconsForRank(MY_RANK);
        int startY = ly+topH()+4;
        int available = ch - startY - 4;
        int maxVisible = available / navIH();
        // Clamps the scroll to 0..(entries - maxVisible), so it drops back to 0 when every entry
        // fits. Example: 12 entries with 8 visible allow offsets 0 to 4.
        navScroll = Math.max(0, Math.min(navScroll, Math.max(0, visLabels.length - maxVisible)));

        for (int i=navScroll; i<visLabels.length; i++) {
            int pg = visPages[i];
            int ny = startY + (i-navScroll)*navIH();
            // Stops before an entry that would cross the bottom margin, so a partial row is never
            // drawn.
            if (ny + navIH() > ch - 4) break;
            boolean sel = pg==navPage;
            boolean hov = !sel && mx>=lx && mx<lx+navW() && my>=ny && my<ny+navIH();
            if (sel) {
                ctx.method_25294(lx, ny, lx+navW(), ny+navIH(), 442017535);
                ctx.method_25294(lx, ny, lx+3, ny+navIH(), -10967297);
            } else if (hov) ctx.method_25294(lx+3, ny, lx+navW(), ny+navIH(), 419430399);
            int textColor = sel?-1643021:(hov?-7629666:-7629666);
            String navLbl = clip(visIcons[i]+" "+getNavLabel(visLabels[i]), navW()-pad()*2-4);
            drawSmallText(ctx, navLbl, lx+pad(), ny+(navIH()-9)/2, textColor);
        }
        // Scroll hint if list is clipped
        if (visLabels.length > maxVisible) {
            // The thumb height is proportional to the visible share, with a 16px minimum. Example:
            // 200 * 8 / 12 = 133.
            int sbH = Math.max(16, available * maxVisible / visLabels.length);
            // The long cast keeps navScroll times the track length from overflowing int. Example:
            // scroll 2, available 200, thumb 133 and 4 hidden rows give an offset of 2*67/4 = 33.
            int sbY = startY + (int)((long)navScroll * (available - sbH) / Math.max(1, visLabels.length - maxVisible));
            ctx.method_25294(lx+navW()-3, startY, lx+navW()-1, startY+available, -14933720);
            ctx.method_25294(lx+navW()-3, sbY, lx+navW()-1, sbY+sbH, -12824472);
        }
    }

    // ── Dashboard page ─────────────────────────────────────────────────────

    private void drawDashboard(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        ctx.method_25294(cx, ly+topH(), lx+W(), ly+topH()+topH(), -14933720);
        ctx.method_25294(cx, ly+topH()+topH()-1, lx+W(), ly+topH()+topH(), -13617603);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00A7fTableau de bord"), cx+pad(), ly+topH()+pad(), -1643021);
        ctx.method_27535(field_22793, class_2561.method_43470("\u00A78Vue d'ensemble du serveur"), cx+pad(), ly+topH()+pad()+10, -7629666);

        // Data from server payload (falls back to local values if not yet received)
        int po = dashData != null ? dashData.playersOnline() : playerList.size();
        int mp = dashData != null ? dashData.maxPlayers()    : 20;
        int so = dashData != null ? dashData.staffOnline()   : 0;
        int tp = dashData != null ? dashData.totalPlayers()  : 0;
        long pt = dashData != null ? dashData.totalPlaytimeMs() : 0L;

        int cardY = ly+topH()+topH()+pad(), gap = pad()/2, nCards = 4;
        // Splits the width into four cards with three gaps. Example: cw 400 and pad 8 give gap 4
        // and cardW (400-16-12)/4 = 93.
        int cardW = (cw-pad()*2-gap*(nCards-1))/nCards, baseX = cx+pad();

        String[] cLabels = {"En ligne","Staff","Visites total","Temps total"};
        String[] cValues = {po+"/"+mp, String.valueOf(so), String.valueOf(tp), formatPlaytime(pt)};
        int[]    cColors = {-10967297, -12601008, -7629666, -22953};
        for (int i=0;i<4;i++) drawCard(ctx, baseX+i*(cardW+gap), cardY, cardW, cardH(), cValues[i], cLabels[i], cColors[i]);

        int tbY = cardY+cardH()+7;
        ctx.method_25294(cx+pad(), tbY, lx+W()-pad(), tbY+1, -13617603); tbY+=8;
        ctx.method_27535(field_22793, class_2561.method_43470("\u00A7fClassement \u2014 Temps de jeu"), cx+pad(), tbY, -1643021); tbY+=16;
        ctx.method_25294(cx+pad(), tbY, lx+W()-pad(), tbY+1, -13617603); tbY++;
        ctx.method_25294(cx+pad(), tbY, lx+W()-pad(), tbY+colH(), -15920873);
        int contentW = cw();
        // The rank and time columns sit at 38% and 62% of the content width.
        int[] colX = {cx+pad()+2, cx+pad()+2+18, cx+pad()+contentW*38/100, cx+pad()+contentW*62/100, lx+W()-28};
        txt(ctx,"#",colX[0],tbY+(colH()-8)/2,-12762035); txt(ctx,"Joueur",colX[1],tbY+(colH()-8)/2,-12762035); txt(ctx,"Grade",colX[2],tbY+(colH()-8)/2,-12762035); txt(ctx,"Temps",colX[3],tbY+(colH()-8)/2,-12762035);
        ctx.method_25294(cx+pad(), tbY+colH(), lx+W()-pad(), tbY+colH()+1, -13617603); tbY+=colH()+1;

        List<MenuNetwork.DashboardPayload.LeaderEntry> board = dashData != null ? dashData.leaderboard() : List.of();
        int[] rankColors = {-10496, -4144960, -3309774};
        // Records where the rows begin. The scrollbar below starts at this y.
        leaderTop = tbY;
        // Clips rows to the leaderboard area. The clip must be disabled after the loop, or it also
        // cuts everything drawn later in the frame.
        ctx.method_44379(cx+pad(), tbY, lx+W()-pad(), ch-pad());
        int iy = tbY;
        // Starts at the scroll offset and stops when the next row would pass the bottom padding,
        // so only whole rows are drawn.
        for (int i=dashLeaderScroll; i<board.size() && iy+rowH()<=ch-pad(); i++, iy+=rowH()) {
            MenuNetwork.DashboardPayload.LeaderEntry e = board.get(i);
            // A linear lookup in the ranks list. A missing entry or an empty rank falls back to
            // "Joueur".
            String prank="Joueur"; for(MenuNetwork.RanksPayload.RankEntry re:rankEntries) if(re.name().equals(e.name())&&!re.rank().isEmpty()){prank=re.rank();break;}
            boolean hov=mx>=cx+pad() && mx<lx+W()-pad() && my>=iy && my<iy+rowH();
            // Zone CMD button
            boolean cmdHov=mx>=lx+W()-(rowH()-2)-6 && mx<lx+W()-2 && my>=iy && my<iy+rowH();
            if(hov||cmdHov) ctx.method_25294(cx+pad(),iy,lx+W()-pad(),iy+rowH(),419430399);
            if(i%2==1) ctx.method_25294(cx+pad(),iy,lx+W()-pad(),iy+rowH(),184549375);
            // Only the first three positions get their own colour from rankColors.
            int rc=i<3?rankColors[i]:-12762035;
            txt(ctx,String.valueOf(i+1),colX[0],iy+(rowH()-8)/2,rc);
            txt(ctx,clip(e.name(),colX[2]-colX[1]-6),colX[1],iy+(rowH()-8)/2,-1643021);
            // Any rank not listed here, including "Joueur", gets the default colour.
            int gradeColor=switch(prank){case"FONDATEUR"->-2971393;case"ADMIN"->-33934;case"MODO"->-22953;default->-7629666;};
            drawBadge(ctx,prank,colX[2],iy+(rowH()-9)/2,gradeColor);
            ctx.method_27535(field_22793,class_2561.method_43470("\u00A77"+formatPlaytime(e.playtimeMs())),colX[3],iy+(rowH()-8)/2,-7629666);
            // ── Bouton commandes (icône outil dans un carré cliquable) ─────
            int bszL=rowH()-4, bxL=lx+W()-bszL-pad(), byL=iy+2;
            ctx.method_25294(bxL, byL, bxL+bszL, byL+bszL, cmdHov?-14930624:-15920873);
            ctx.method_25294(bxL, byL, bxL+bszL, byL+1, cmdHov?-10967297:-13617603);
            ctx.method_25294(bxL, byL, bxL+1, byL+bszL, cmdHov?-10967297:-13617603);
            ctx.method_25294(bxL+bszL-1, byL, bxL+bszL, byL+bszL, cmdHov?-10967297:-13617603);
            ctx.method_25294(bxL, byL+bszL-1, bxL+bszL, byL+bszL, cmdHov?-10967297:-13617603);
            // Libellé au survol, sinon icône marteau
            int cmdLblW = field_22793.method_1727("Commandes");
            if (cmdHov) {
                ctx.method_27535(field_22793, class_2561.method_43470("\u00A7bCommandes"), bxL-cmdLblW-4, byL+(bszL-8)/2, -10967297);
            } else {
                ctx.method_27535(field_22793, class_2561.method_43470("\u00A78\u2692"), bxL+(bszL-6)/2, byL+(bszL-8)/2, -7629666);
            }
            ctx.method_25294(cx+pad(),iy+rowH()-1,lx+W()-pad(),iy+rowH(),-12762035);
        }
        ctx.method_44380();
        if (board.isEmpty()) ctx.method_27535(field_22793, class_2561.method_43470("\u00A78Aucune donn\u00e9e."), cx+pad()+8, tbY+12, -7629666);
        // Scrollbar for the leaderboard area
        if (leaderTop < ch - pad()) {
            drawScrollbar(ctx, lx+W()-pad()-2, leaderTop, ch-pad(), board.size(), dashLeaderScroll, rowH());
        }
    }

    private void drawCard(class_332 ctx, int x, int y, int w, int h, String value, String label, int accentColor) {
        // Background
        ctx.method_25294(x, y, x+w, y+h, -14933720);
        // Colored top strip
        ctx.method_25294(x, y, x+w, y+2, accentColor);
        // Subtle border
        ctx.method_25294(x, y, x+1, y+h, -13617603);
        ctx.method_25294(x, y+h-1, x+w, y+h, -13617603);
        ctx.method_25294(x+w-1, y, x+w, y+h, -13617603);

        // Scale factors: value grows with card width, label follows the GUI scale
        float vs = Math.min(1.8f, Math.max(0.9f, w / 80f));
        float s  = sc();

        // Vertical layout: centered block (value + label) in card space below accent strip
        int valueH = (int)(9f * vs);
        int labelH = (int)(8f * s);
        int gap    = 3;
        int blockH = valueH + gap + labelH;
        // Centres the value and label block in the height left below the 2px accent strip.
        int startY = y + 2 + (h - 2 - blockH) / 2;

        // Value (scaled up)
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(vs, vs, 1f);
        int vW = field_22793.method_1727(value);
        ctx.method_27535(field_22793,
            class_2561.method_43470("\u00A7f" + value),
            (int)((x + w/2) / vs) - vW/2,
            (int)(startY / vs),
            -1643021);
        ctx.method_51448().method_22909();

        // Label — strip color codes for accurate width, clip if needed
        String lbl = "\u00A78" + label;
        // Colour codes are removed first, so only visible characters count toward the width.
        int lW = field_22793.method_1727(lbl.replaceAll("\u00A7.", ""));
        // Trims one character at a time while the scaled width, plus a 0.05 margin, exceeds the
        // card. It stops at 4 characters, which keeps the 2-character colour prefix and at least 2
        // label characters.
        while (lW * (s + 0.05f) > w - 4 && lbl.length() > 4) {
            lbl = lbl.substring(0, lbl.length() - 1);
            lW = field_22793.method_1727(lbl.replaceAll("\u00A7.", ""));
        }
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(s, s, 1f);
        lW = field_22793.method_1727(lbl.replaceAll("\u00A7.", ""));
        ctx.method_27535(field_22793,
            class_2561.method_43470(lbl),
            (int)((x + w/2) / s) - lW/2,
            (int)((startY + valueH + gap) / s),
            -7629666);
        ctx.method_51448().method_22909();
    }
}
