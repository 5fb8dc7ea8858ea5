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
import net.minecraft.class_332;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    // ── Persistance d'état ────────────────────────────────────────────────────
    /** État join : playerName → Set("muted","jailed","frozen","banned") */
    public  static final Map<String, Set<String>> PLAYER_STATES = new HashMap<>();
    /**
     * This is read only when the player's state set contains "banned".
     */
    public  static final Map<String, String> BAN_BY     = new HashMap<>();
    public  static final Map<String, String> BAN_REASON = new HashMap<>();

    // ── État ─────────────────────────────────────────────────────────────────
    /** Scroll offset indépendant pour chaque page. */
    private final int[] pageScrollY = new int[12];
    /** Joueur dont on a ouvert le profil (null = fermé). */
    private String profilePlayer = null;
    /** Ordonnée de la rangée des boutons d'action rapide du profil. */
    private int profileBtnY = 0;

    // Données joueurs / warns / rangs
    private final LinkedHashMap<String, Boolean> allPlayersMap = new LinkedHashMap<>();
    private final List<MenuNetwork.WarnSummaryPayload.PlayerWarnEntry> warnData = new ArrayList<>();
    private List<MenuNetwork.RanksPayload.RankEntry> rankEntries = new ArrayList<>();
    /** Rang du joueur local. */
    public static String MY_RANK = "";

    // ── Page Stats : configs & compteurs ─────────────────────────────────────
    /** Configs monde ; la page Stats y lit les caps d'entités par dimension. */
    public static int[] WORLD_CFG = {70, 10, 15, 15, 8, 70, 10, 15, 70, 10, 0, 0, 0, 64, 64, 64, 64, 2, 2, 2, 0};
    /** Compteurs d'entités [12 valeurs] : OW hostile/passive/aquatic/ambient, N ..., E ..., Eu .. */
    public static int[] ENTITY_COUNTS = new int[12];
    /** Timestamp de la dernière réception des compteurs (ms) — 0 = jamais. */
    public static long  ENTITY_COUNTS_TS = 0L;

    // ── Anti-lag ──────────────────────────────────────────────────────────────
    public static boolean ANTI_LAG_ENABLED   = true;
    public static int     ANTI_LAG_TPS       = 16;
    public static int     ANTI_LAG_PERCENT   = 50;
    public static boolean ANTI_LAG_ACTIVE    = false;
    // ── Timelock ──────────────────────────────────────────────────────────────
    public static boolean OW_TIME_LOCKED    = false;
    public static boolean N_TIME_LOCKED     = false;
    public static boolean E_TIME_LOCKED     = false;

    // ── AFK — cooldown et auto-AFK (fondateur seulement) ─────────────────────
    public static int AFK_COOLDOWN_SECONDS = 30;
    /**
     * Stored in minutes; 0 is shown as disabled.
     */
    public static int AUTO_AFK_MINUTES     = 10;

    // ── Page Stats ────────────────────────────────────────────────────────────

    private void drawStatsPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        int pad = pad(); int rh = rowH(); int topH = topH();

        // ── Barre d'en-tête de page ───────────────────────────────────────────
        ctx.method_25294(cx, ly + topH, lx + W(), ly + topH * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH * 2 - 1, lx + W(), ly + topH * 2, 0xFF30363D);
        drawSmallText(ctx, "§fStatistiques serveur", cx + pad, ly + topH + 6, 0xFFE6EDF3);

        // Indicateur de fraîcheur des données
        long age = ENTITY_COUNTS_TS > 0
            ? (System.currentTimeMillis() - ENTITY_COUNTS_TS) / 1000L : -1L;
        // Data under 10 s old is shown green, and older data orange.
        String fresh = age < 0 ? "§8En attente..."
                     : age < 10 ? "§aMàj " + age + "s"
                     : "§6Màj " + age + "s";
        drawSmallText(ctx, fresh, lx + W() - pad - 60, ly + topH + 6, 0xFF8B949E);

        int contentTop = ly + topH * 2 + 2;
        // Index 9 is this page's own scroll slot in pageScrollY.
        int scrollOff  = pageScrollY.length > 9 ? pageScrollY[9] : 0;
        // Zone de contenu découpée (scissor)
        ctx.method_44379(cx, contentTop, lx + W(), ch - pad);
        // Content is shifted up by the scroll offset, and the scissor hides whatever leaves the
        // area.
        int y = contentTop - scrollOff + pad;
        int contentX = cx + pad;
        int secW     = cw - pad * 2;

        // ════════════════════════════════════════════════════════════════════
        // SECTION 1 — Entités en ligne
        // ════════════════════════════════════════════════════════════════════
        y = drawStatSection(ctx, contentX, y, secW, "⚙  Entités en ligne");

        // En-tête tableau : Dimension | Hostiles | Passifs | Aquatiques | Ambiant
        int cDim = contentX;
        // Columns start at 30/47/64/81 % of the section width. Bars are 15 % wide, leaving a 2 %
        // gap, and the last bar ends at 96 %.
        int cHos = contentX + secW * 30 / 100;
        int cPas = contentX + secW * 47 / 100;
        int cAqu = contentX + secW * 64 / 100;
        int cAmb = contentX + secW * 81 / 100;
        int barW = secW * 15 / 100;
        // Header
        ctx.method_25294(contentX, y, contentX + secW, y + rh + 2, 0xFF161B22);
        drawSmallText(ctx, "§7Dimension",    cDim + 4, y + 2, 0xFF8B949E);
        drawSmallText(ctx, "§c⚔ Host.",  cHos, y + 2, 0xFFF85149);
        drawSmallText(ctx, "§a☺ Pass.",  cPas, y + 2, 0xFF3FB950);
        drawSmallText(ctx, "§9~ Aqua.",  cAqu, y + 2, 0xFF79C0FF);
        drawSmallText(ctx, "§7≈ Amb.",   cAmb, y + 2, 0xFF8B949E);
        y += rh + 4;

        // ENTITY_COUNTS : [0..3]=OW, [4..6]=N, [7..8]=E, [9..11]=Eu ; -1 = colonne vide
        int[][] ecIdx = {
            {0,1,2,3},      // Overworld
            {4,5,6,-1},     // Nether
            {7,8,-1,-1},    // End
            {9,10,11,-1},   // Euphoria
        };
        // These are cap indices into WORLD_CFG and are parallel to ecIdx. Nether reads caps 5–7
        // and End reads 8–9. Euphoria reads 10–12, which are 0 by default, so its bars show a dash
        // until the config arrives.
        int[][] capIdx = { // indices des caps dans WORLD_CFG
            {0,1,2,3}, {5,6,7,-1}, {8,9,-1,-1}, {10,11,12,-1}
        };
        String[] dimLabels = {"🌱 Overworld", "🔥 Nether", "☁ End", "✦ Euphoria"};
        for (int i = 0; i < 4; i++) {
            // Alternance fond
            ctx.method_25294(contentX, y, contentX + secW, y + rh + 2, i % 2 == 0 ? 0xFF1C2128 : 0xFF161B22);
            drawSmallText(ctx, "§f" + dimLabels[i], cDim + 4, y + 2, 0xFFE6EDF3);
            int[] ec = ecIdx[i]; int[] ci = capIdx[i];
            // A -1 index yields count -1 or cap 0, which drawEntityBar renders as a dash instead
            // of a bar.
            drawEntityBar(ctx, cHos, y + 2, barW, rh - 2, ec[0] >= 0 ? ENTITY_COUNTS[ec[0]] : -1, ci[0] >= 0 ? WORLD_CFG[ci[0]] : 0, 0xFFF85149);
            drawEntityBar(ctx, cPas, y + 2, barW, rh - 2, ec[1] >= 0 ? ENTITY_COUNTS[ec[1]] : -1, ci[1] >= 0 ? WORLD_CFG[ci[1]] : 0, 0xFF3FB950);
            drawEntityBar(ctx, cAqu, y + 2, barW, rh - 2, ec[2] >= 0 ? ENTITY_COUNTS[ec[2]] : -1, ci[2] >= 0 ? WORLD_CFG[ci[2]] : 0, 0xFF79C0FF);
            drawEntityBar(ctx, cAmb, y + 2, barW, rh - 2, ec[3] >= 0 ? ENTITY_COUNTS[ec[3]] : -1, ci[3] >= 0 ? WORLD_CFG[ci[3]] : 0, 0xFF8B949E);
            y += rh + 3;
        }
        y += pad;

        // ════════════════════════════════════════════════════════════════════
        // SECTION 2 — Anti-lag
        // ════════════════════════════════════════════════════════════════════
        y = drawStatSection(ctx, contentX, y, secW, "⚡  Anti-lag automatique");
        // The background height matches three text rows plus pad; the advance below must stay in
        // step with it.
        ctx.method_25294(contentX, y, contentX + secW, y + rh * 3 + pad, 0xFF161B22);

        // État actif / En veille / Désactivé
        int statusColor = ANTI_LAG_ACTIVE ? 0xFFF85149 : (ANTI_LAG_ENABLED ? 0xFF3FB950 : 0xFF8B949E);
        // The active state overrides enabled, because an active anti-lag implies it is enabled.
        String statusLabel = ANTI_LAG_ACTIVE ? "§c● ACTIF — spawn -" + ANTI_LAG_PERCENT + "%"
                           : (ANTI_LAG_ENABLED ? "§a● En veille (TPS OK)" : "§8● Désactivé");
        drawSmallText(ctx, statusLabel, contentX + 6, y + 3, statusColor);

        drawSmallText(ctx, "§7Seuil : §f" + ANTI_LAG_TPS + " TPS   §7Réduction : §f" + ANTI_LAG_PERCENT + "%",
            contentX + 6, y + rh + 3, 0xFF8B949E);
        // Ligne de commande info
        drawSmallText(ctx, "§8/menu worldconfig antilag enable|threshold|reduction",
            contentX + 6, y + rh * 2 + 3, 0xFF3D444D);
        y += rh * 3 + pad + 4;

        // ════════════════════════════════════════════════════════════════════
        // SECTION 3 — Timelock
        // ════════════════════════════════════════════════════════════════════
        y = drawStatSection(ctx, contentX, y, secW, "🕐  Verrouillage de l'heure");
        ctx.method_25294(contentX, y, contentX + secW, y + rh * 3 + 4, 0xFF161B22);

        // This uses the same 30 % as the entity table's dimension column so that the status texts
        // line up.
        int dimColW = secW * 30 / 100;
        drawTimeLockRow(ctx, contentX + 4, y + 2,     "🌱 Overworld", OW_TIME_LOCKED, dimColW);
        drawTimeLockRow(ctx, contentX + 4, y + rh + 3, "🔥 Nether",   N_TIME_LOCKED,  dimColW);
        drawTimeLockRow(ctx, contentX + 4, y + rh * 2 + 4, "☁ End",  E_TIME_LOCKED,  dimColW);
        y += rh * 3 + 8;

        // ════════════════════════════════════════════════════════════════════
        // SECTION 4 — Performances générales (depuis CustomTabHud)
        // ════════════════════════════════════════════════════════════════════
        y = drawStatSection(ctx, contentX, y, secW, "🖥  Performances (live TAB)");
        ctx.method_25294(contentX, y, contentX + secW, y + rh * 2 + 6, 0xFF161B22);

        // TPS sous forme de barre colorée
        float tps = CustomTabHud.SERVER_TPS;
        // TPS of 18 or more is green, 12 to 18 is orange, and below 12 is red.
        int tpsColor = tps >= 18 ? 0xFF3FB950 : tps >= 12 ? 0xFFFFA657 : 0xFFF85149;
        drawSmallText(ctx, "§7TPS : ", contentX + 6, y + 3, 0xFF8B949E);
        drawSmallText(ctx, String.format("%.1f §8/ 20.0", tps), contentX + 38, y + 3, tpsColor);

        // Mini-barre TPS
        int tpsBarX = contentX + 6 + secW * 25 / 100;
        int tpsBarW = secW * 50 / 100;
        ctx.method_25294(tpsBarX, y + 3, tpsBarX + tpsBarW, y + rh - 1, 0x22FFFFFF);
        // The fill is capped at a full bar even if the reported TPS exceeds 20.
        ctx.method_25294(tpsBarX, y + 3, tpsBarX + (int)(tpsBarW * Math.min(1f, tps / 20f)), y + rh - 1,
            tpsColor & 0xAAFFFFFF | tpsColor & ~0xFFFFFF);

        // Uptime
        long upMs = CustomTabHud.SERVER_UPTIME;
        // Uptime is shown with its two largest units. For example, 90 061 000 ms gives s=90061,
        // m2=1501, h=25, d=1, shown as "1j 1h".
        long s = upMs / 1000; long m2 = s / 60; long h = m2 / 60; long d = h / 24;
        String up = d > 0 ? d + "j " + (h % 24) + "h" : h > 0 ? h + "h " + (m2 % 60) + "min" : m2 + "min " + (s % 60) + "s";
        drawSmallText(ctx, "§7Uptime : §f" + up, contentX + 6, y + rh + 4, 0xFF8B949E);
        y += rh * 2 + 10;

        // ── Section AFK ─────────────────────────────────────────────────────
        if (MY_RANK.equals("FONDATEUR")) {
            y = drawStatSection(ctx, contentX, y, secW, "💤  AFK — Configuration serveur");
            ctx.method_25294(contentX, y, contentX + secW, y + rh * 2 + 6, 0xFF161B22);

            // A value of 0 means the feature is off and is shown as "Désactivé".
            String cdLabel = AFK_COOLDOWN_SECONDS == 0 ? "§8Désactivé" : "§f" + AFK_COOLDOWN_SECONDS + "s";
            String aaLabel = AUTO_AFK_MINUTES == 0     ? "§8Désactivé" : "§f" + AUTO_AFK_MINUTES + " min";

            drawSmallText(ctx, "§7Cooldown /afk : " + cdLabel, contentX + 6, y + 3, 0xFF8B949E);
            drawSmallText(ctx, "§8/menu worldconfig afkcooldown <0-300>", contentX + secW * 40/100, y + 3, 0xFF3D444D);

            drawSmallText(ctx, "§7Auto-AFK inactivité : " + aaLabel, contentX + 6, y + rh + 3, 0xFF8B949E);
            drawSmallText(ctx, "§8/menu worldconfig autoafk <0-60>", contentX + secW * 40/100, y + rh + 3, 0xFF3D444D);
            y += rh * 2 + 10;
        }

        // The scissor is closed before the scrollbar is drawn, so the bar sits outside the
        // clipped, scrolled area.
        ctx.method_44380();
        // Adding scrollOff back gives the unscrolled content height, independent of the current
        // scroll position.
        int totalH = (y + scrollOff) - contentTop;
        int visible = (ch - pad) - contentTop;
        if (totalH > visible && pageScrollY.length > 9) {
            int maxScroll = Math.max(0, totalH - visible);
            // The clamp runs after this frame was already drawn with the old offset, so an
            // overshoot is corrected from the next frame on.
            pageScrollY[9] = Math.min(pageScrollY[9], maxScroll);
            // The thumb is sized in proportion to the visible fraction, with a minimum of 20 px.
            // For example, visible 100 and totalH 400 give 100*100/400 = 25.
            int sbH = Math.max(20, visible * visible / Math.max(1, totalH));
            // The long cast keeps offset * track length from overflowing int. Math.max(1, …)
            // avoids division by zero.
            int sbY = contentTop + (int)((long) pageScrollY[9] * (visible - sbH) / Math.max(1, maxScroll));
            ctx.method_25294(lx + W() - 4, contentTop, lx + W() - 2, ch - pad, 0xFF161B22);
            ctx.method_25294(lx + W() - 4, sbY, lx + W() - 2, sbY + sbH, 0xFF30363D);
        }
    }

    /** Dessine un titre de section avec fond coloré et accent gauche. */
    private int drawStatSection(class_332 ctx, int x, int y, int w, String title) {
        ctx.method_25294(x, y, x + w, y + rowH() + 2, 0xFF30363D);
        ctx.method_25294(x, y, x + 3, y + rowH() + 2, 0xFF58A6FF);
        drawSmallText(ctx, "§b" + title, x + 8, y + 3, 0xFFE6EDF3);
        return y + rowH() + 6;
    }

    /** Dessine une mini-barre de progression entité + valeur numérique. */
    private void drawEntityBar(class_332 ctx, int x, int y, int w, int h, int count, int cap, int color) {
        // A negative count or a non-positive cap means there is nothing to compare, so only a dash
        // is drawn.
        if (count < 0 || cap <= 0) {
            drawSmallText(ctx, "§8—", x + 2, y, 0xFF3D444D);
            return;
        }
        // The ratio is capped at 1, so a count above the cap fills the bar without overflowing it;
        // for example, 90/70 draws full.
        float ratio = Math.min(1f, (float) count / Math.max(1, cap));
        ctx.method_25294(x, y + 1, x + w, y + h - 1, 0x1AFFFFFF);
        // The colour's own alpha is replaced by 0x88 to give a half-transparent fill.
        ctx.method_25294(x, y + 1, x + (int)(w * ratio), y + h - 1, 0x88000000 | (color & 0x00FFFFFF));
        // Nombre
        drawSmallText(ctx, count + "§8/§7" + cap, x + 2, y, 0xFFE6EDF3);
    }

    /** Dessine une ligne de statut timelock coloré. */
    private void drawTimeLockRow(class_332 ctx, int x, int y, String dimLabel, boolean locked, int colW) {
        drawSmallText(ctx, "§7" + dimLabel, x, y, 0xFF8B949E);
        String statusStr = locked ? "§a🔒 Verrouillé" : "§8🔓 Libre";
        drawSmallText(ctx, statusStr, x + colW, y, locked ? 0xFF3FB950 : 0xFF8B949E);
        // Commande pour basculer le verrou (clé = dernier mot du libellé)
        String dimKey=dimLabel.trim().split("\\s+").length>1?dimLabel.trim().split("\\s+")[dimLabel.trim().split("\\s+").length-1].toLowerCase():"overworld";
        // The command shown sets the opposite of the current state, so it always reads as the
        // toggle.
        drawSmallText(ctx,"§8/menu worldconfig timelock "+dimKey+" "+!locked,x+colW+70,y,0xFF3D444D);
    }

    private static int safe(String s) { try { return Integer.parseInt(s); } catch (Exception e) { return 0; } }

    // ── Profil joueur — modal par-dessus la page courante ────────────────────
    private void drawPlayerProfile(class_332 ctx, int lx, int ly, int mx, int my) {
        if (profilePlayer == null) return;
        // The modal is capped at 340×260 and keeps at least a 20/15 px margin on each side inside
        // the menu.
        int mW = Math.min(W() - 40, 340), mH = Math.min(H() - 30, 260);
        int mx0 = lx + (W() - mW) / 2, my0 = ly + (H() - mH) / 2;

        // Overlay semi-transparent sur tout le menu
        ctx.method_51448().method_22903();
        // The Z offset of 100 lifts the overlay and modal above the page drawn beneath. The state
        // saved just before is restored at the end of the method, so the offset does not carry
        // into later drawing.
        ctx.method_51448().method_46416(0.0F, 0.0F, 100.0F);
        ctx.method_25294(lx, ly, lx + W(), ly + H(), 0xBB000000);

        // Fenêtre profil
        ctx.method_25294(mx0,       my0,       mx0+mW,   my0+mH,   0xFF1C2128);
        ctx.method_25294(mx0,       my0,       mx0+mW,   my0+1,    0xFF58A6FF);
        ctx.method_25294(mx0,       my0,       mx0+1,    my0+mH,   0xFF58A6FF);
        ctx.method_25294(mx0+mW-1,  my0,       mx0+mW,   my0+mH,   0xFF58A6FF);
        ctx.method_25294(mx0,       my0+mH-1,  mx0+mW,   my0+mH,   0xFF58A6FF);

        int pad = pad(); int rh = rowH();

        // Titre
        ctx.method_25294(mx0, my0, mx0+mW, my0+topH(), 0xFF161B22);
        drawSmallText(ctx, "§f☺ " + profilePlayer, mx0+pad, my0+6, 0xFFE6EDF3);
        // Bouton fermer
        int cx2 = mx0+mW-18, cy2 = my0+4, csz = 14;
        // Hit tests are half-open, so the pixel at x+size is outside the button.
        boolean hovClose = mx>=cx2&&mx<cx2+csz&&my>=cy2&&my<cy2+csz;
        ctx.method_25294(cx2,cy2,cx2+csz,cy2+csz, hovClose?0xFFF85149:0xFF161B22);
        drawSmallText(ctx,"§f✕",cx2+3,cy2+3,hovClose?0xFFFFFFFF:0xFF8B949E);

        int y = my0 + topH() + pad;
        int col1 = mx0 + pad, col2 = mx0 + mW * 45 / 100;
        int lh   = rh;

        // Rang
        String rank="Joueur"; int rankColor=0xFF3D444D;
        // The first case-insensitive name match wins. Entries with an empty rank are skipped,
        // leaving the default "Joueur".
        for(MenuNetwork.RanksPayload.RankEntry e:rankEntries)
            if(e.name().equalsIgnoreCase(profilePlayer)&&!e.rank().isEmpty())
            {rank=e.rank();break;}
        switch(rank){case"FONDATEUR":rankColor=0xFFD2A8FF;break;case"ADMIN":rankColor=0xFFFF7B72;break;case"MODO":rankColor=0xFFFFA657;break;default:break;}
        drawSmallText(ctx,"§8Grade",col1,y,0xFF3D444D);
        drawBadge(ctx,rank,col2,y,rankColor);
        y+=lh+2;

        // Statut sanctions
        Set<String> st=PLAYER_STATES.getOrDefault(profilePlayer,Set.of());
        String status="Aucune sanction"; int statusColor=0xFF3FB950;
        // Only one status is shown, with priority banned, then jailed, then muted, then frozen.
        if(st.contains("banned")){status="Banni";statusColor=0xFFF85149;}
        else if(st.contains("jailed")){status="En cage";statusColor=0xFFD2A8FF;}
        else if(st.contains("muted")){status="Muet";statusColor=0xFFFFA657;}
        else if(st.contains("frozen")){status="Gelé";statusColor=0xFF79C0FF;}
        drawSmallText(ctx,"§8Statut",col1,y,0xFF3D444D);
        drawSmallText(ctx,status,col2,y,statusColor);
        y+=lh+2;

        // Statut connexion
        boolean online=allPlayersMap.getOrDefault(profilePlayer,false);
        drawSmallText(ctx,"§8Connexion",col1,y,0xFF3D444D);
        drawSmallText(ctx,online?"§aEn ligne":"§8Hors ligne",col2,y,online?0xFF3FB950:0xFF8B949E);
        y+=lh+2;

        // Nombre d'avertissements
        int warnCount=0;
        for(MenuNetwork.WarnSummaryPayload.PlayerWarnEntry e:warnData)
            if(e.name().equalsIgnoreCase(profilePlayer)){warnCount=e.warns().size();break;}
        drawSmallText(ctx,"§8Avertissements",col1,y,0xFF3D444D);
        drawSmallText(ctx,warnCount==0?"§8Aucun":"§c"+warnCount+" warn(s)",col2,y,warnCount==0?0xFF3D444D:0xFFFFA657);
        y+=lh+2;

        // Banni par / raison si banni
        if(st.contains("banned")){
            // A "?" is shown when the player is marked banned but no author or reason was
            // received.
            String banBy=BAN_BY.getOrDefault(profilePlayer,"?");
            String banR=BAN_REASON.getOrDefault(profilePlayer,"?");
            drawSmallText(ctx,"§8Banni par",col1,y,0xFF3D444D);
            drawSmallText(ctx,"§c"+banBy,col2,y,0xFFF85149);y+=lh+2;
            drawSmallText(ctx,"§8Raison",col1,y,0xFF3D444D);
            // Reasons over 28 characters are cut to 27 plus an ellipsis, keeping them at 28
            // visible characters.
            String br=banR.length()>28?banR.substring(0,27)+"…":banR;
            drawSmallText(ctx,"§7"+br,col2,y,0xFF8B949E);y+=lh+2;
        }

        y += 4;
        // Séparateur avant les boutons
        ctx.method_25294(mx0+pad, y, mx0+mW-pad, y+1, 0xFF30363D);
        y += 6;

        // ── Boutons d'action rapide ───────────────────────────────────────
        profileBtnY = y;
        boolean canSpec = "FONDATEUR".equals(MY_RANK) || "ADMIN".equals(MY_RANK);
        boolean isFonda = "FONDATEUR".equals(MY_RANK);
        // actionIds, actionLabels and actionColors are parallel arrays. Each rank tier must keep
        // the same length and order in all three. FONDATEUR gets possess and spec, ADMIN gets
        // spec, and everyone else gets five actions.
        String[] actionIds    = isFonda ? new String[]{"tp","kick","warn","jail","mute","spec","possess"} : canSpec ? new String[]{"tp","kick","warn","jail","mute","spec"} : new String[]{"tp","kick","warn","jail","mute"};
        String[] actionLabels = isFonda ? new String[]{"TP ici","Kick","Warn","Jail","Mute","Spec","Possess"} : canSpec ? new String[]{"TP ici","Kick","Warn","Jail","Mute","Spec"} : new String[]{"TP ici","Kick","Warn","Jail","Mute"};
        int[] actionColors    = isFonda ? new int[]{0xFF79C0FF,0xFFFFA657,0xFFFFA657,0xFFD2A8FF,0xFFFFA657,0xFF58A6FF,0xFFF85149} : canSpec ? new int[]{0xFF79C0FF,0xFFFFA657,0xFFFFA657,0xFFD2A8FF,0xFFFFA657,0xFF58A6FF} : new int[]{0xFF79C0FF,0xFFFFA657,0xFFFFA657,0xFFD2A8FF,0xFFFFA657};
        // The modal width is split evenly after padding and 4 px gaps. For example, mW 340, pad 8
        // and 7 buttons give (340-16-24)/7 = 42.
        int btnW = (mW - pad*2 - (actionIds.length-1)*4) / actionIds.length;
        for (int i = 0; i < actionIds.length; i++) {
            int bx = mx0+pad + i*(btnW+4);
            boolean hov = mx>=bx&&mx<bx+btnW&&my>=y&&my<y+rh+4;
            ctx.method_25294(bx,y,bx+btnW,y+rh+4, hov?(actionColors[i]&0x00FFFFFF|0x44000000):0xFF161B22);
            ctx.method_25294(bx,y,bx+btnW,y+1, actionColors[i]);
            int tw=field_22793.method_1727(actionLabels[i]);
            drawSmallText(ctx,actionLabels[i],bx+(btnW-tw)/2,y+3,hov?0xFFE6EDF3:0xFF8B949E);
        }
        ctx.method_51448().method_22909();

    }

}
