/*
 * Draws a replacement player list as a HUD overlay while the physical Tab key is held, using rows,
 * uptime and TPS that MenuClient's payload receiver writes into the static fields here. register()
 * hooks onHudRender into the HUD callback. Each frame, onHudRender returns early unless a player
 * and a connection exist, the config option is on and no screen is open. It then swallows the
 * vanilla player-list binding, builds a name-to-ping map and lays out a centred panel with a
 * header, one page of rows and an optional pagination footer. currentPage is shared with
 * onKeyPressed, which moves it with the arrow keys, and every frame clamps it again because
 * ENTRIES can shrink.
 */
package com.menu.client.gui;

import com.menu.client.ClientConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_640;
import net.minecraft.class_9779;
import org.lwjgl.glfw.GLFW;

/**
 * HUD Tab personnalisé.
 *
 * - Layout centré horizontalement et verticalement
 * - Texte scalé à 0.8 via pose matrix
 * - Barres ping remplies depuis le BAS (barre intérieure colorée uniquement)
 * - Colonnes proportionnelles à la largeur
 * - Header avec heure client + uptime serveur
 */
@Environment(EnvType.CLIENT)
public class CustomTabHud {

    // ── Couleurs ──────────────────────────────────────────────────────────────
    private static final int C_BG      = 0xCC0A0D13;
    private static final int C_HEADER  = 0xDD090C10;
    private static final int C_ROW_ODD = 0x44111820;
    private static final int C_ACCENT  = 0xFF4A90D9;
    private static final int C_DIVIDER = 0x331E2535;
    private static final int C_WHITE   = 0xFFE6EDF3;
    private static final int C_GRAY    = 0xFF7D8590;
    private static final int C_FOUND   = 0xFFAA00FF;
    private static final int C_ADMIN   = 0xFFFF5555;
    private static final int C_MODO    = 0xFFFFAA00;
    private static final int C_GREEN   = 0xFF58A6FF;
    private static final int C_YELLOW  = 0xFFD29922;
    private static final int C_RED     = 0xFFF85149;
    private static final int C_TEAL    = 0xFF39D353;

    // ── Constantes layout ─────────────────────────────────────────────────────
    private static final int ROWS_PER_PAGE = 12;
    /**
     * Every text helper scales the pose by S and divides the target coordinates by S, so callers
     * pass positions in screen pixels; clip also multiplies measured widths by S.
     */
    private static final float S           = 0.8f; // scale texte
    /**
     * Used only to set the bottom line of the ping bars, level with the bottom of the row text.
     */
    private static final int FONT_H        = 7;    // hauteur ligne à scale 0.8

    // ── Données ───────────────────────────────────────────────────────────────
    @Environment(EnvType.CLIENT)
    public record TabEntry(String name, String rank, long sessionMs) {}
    /**
     * Rebuilt whole by the tab payload receiver through client.execute, and read on every HUD
     * frame.
     */
    public static final List<TabEntry> ENTRIES = new ArrayList<>();
    public static long  SERVER_UPTIME = 0;
    public static float SERVER_TPS    = 20f;
    /**
     * Zero-based page index: reset to 0 on each join, clamped into range each frame and moved by
     * onKeyPressed.
     */
    public static int   currentPage   = 0;

    // ── Enregistrement ────────────────────────────────────────────────────────
    public static void register() {
        HudRenderCallback.EVENT.register(CustomTabHud::onHudRender);
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Rendu principal
    // ═════════════════════════════════════════════════════════════════════════
    private static void onHudRender(class_332 ctx, class_9779 counter) {
        class_310 mc = class_310.method_1551();
        // Both a player and a connection are needed, since the ping map below reads the
        // connection's player list.
        if (mc.field_1724 == null || mc.method_1562() == null) return;
        if (!ClientConfig.get().useCustomTab) return;
        if (mc.field_1755 != null) return; // pas de tab dans les menus

        // Affiché uniquement tant que Tab est enfoncé
        boolean rawPressed = class_3675.method_15987(
            mc.method_22683().method_4490(), GLFW.GLFW_KEY_TAB);
        // The key is polled from the window instead of through a key binding, so the panel follows
        // the physical Tab key even when the player-list binding is remapped.
        if (!rawPressed) return;

        // Consommer le keybinding vanilla de la liste des joueurs
        mc.field_1690.field_1907.method_23481(false);
        // Setting the binding unpressed and draining its queued presses stops the vanilla list
        // from opening alongside this one; MenuClient does the same each tick.
        while (mc.field_1690.field_1907.method_1436()) {}

        class_327 tr = mc.field_1772;
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();

        // Map ping réel
        Map<String, Integer> pingMap = new HashMap<>();
        // Ping is keyed by profile name, and on a duplicate name the later entry wins; players
        // absent here get -1 below, which shows a dash and no filled bars.
        for (class_640 ple : mc.method_1562().method_2880())
            pingMap.put(ple.method_2966().getName(), ple.method_2959());

        // ── Largeur & position ────────────────────────────────────────────────
        int W  = Math.min(380, sw - 40);
        int lx = (sw - W) / 2;

        // The page count rounds up and is at least 1, so an empty list still has page 0; e.g. 25
        // entries give ceil(25/12)=3 pages. Clamping currentPage here keeps subList in range after
        // the list shrinks.
        int totalPages = Math.max(1, (int)Math.ceil(ENTRIES.size() / (float)ROWS_PER_PAGE));
        currentPage    = Math.min(currentPage, totalPages - 1);
        int start = currentPage * ROWS_PER_PAGE;
        int end   = Math.min(start + ROWS_PER_PAGE, ENTRIES.size());
        // subList is a view over ENTRIES, used only within this frame; with 25 entries on page
        // index 2, start is 24 and end is 25, so one row is shown.
        List<TabEntry> page = ENTRIES.subList(start, end);

        // ── Hauteur & position verticale (centré) ─────────────────────────────
        int HEADER_H  = 28;
        int ROW_H     = 16;
        // The footer appears only when there is more than one page.
        int FOOTER_H  = ENTRIES.size() > ROWS_PER_PAGE ? 18 : 0;
        // Height is header, 1px accent line, rows (at least the empty-state row), footer and 4px
        // padding. A full page with a footer gives 28+1+192+18+4=243.
        int H         = HEADER_H + 1 + Math.max(1, page.size()) * ROW_H + FOOTER_H + 4;
        // Centres the panel vertically; ly goes negative when the window is shorter than H.
        int ly        = (sh - H) / 2;

        // ── Fond général ──────────────────────────────────────────────────────
        ctx.method_25294(lx, ly, lx + W, ly + H, C_BG);

        // ── Header ────────────────────────────────────────────────────────────
        ctx.method_25294(lx, ly, lx + W, ly + HEADER_H, C_HEADER);
        // This 1px accent line directly under the header is the +1 counted in H and in iy.
        ctx.method_25294(lx, ly + HEADER_H, lx + W, ly + HEADER_H + 1, C_ACCENT);

        // Ligne 1 : joueurs en ligne | TPS | heure + uptime
        sm(ctx, tr, "§f" + ENTRIES.size() + " joueur(s) en ligne", lx + 8, ly + 5);

        String tpsStr = String.format("%.1f TPS", SERVER_TPS);
        // Three TPS bands: 18 and above, 12 up to 18, and below 12; e.g. 15.3 TPS takes C_YELLOW.
        int tpsClr    = SERVER_TPS >= 18 ? C_TEAL : SERVER_TPS >= 12 ? C_YELLOW : C_RED;
        smCColor(ctx, tr, tpsStr, lx + W / 2, ly + 5, tpsClr);

        // A new formatter is built each frame and shows the client's local wall-clock time.
        String clientTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
        smRight(ctx, tr, "§7" + clientTime + " §8| §8⏱ §7" + fmtUptime(SERVER_UPTIME), lx + W - 6, ly + 5);

        // ── Colonnes (proportionnelles) ───────────────────────────────────────
        int COL_NAME  = lx + W * 6  / 100;
        int COL_GRADE = lx + W * 42 / 100;
        int COL_TIME  = lx + W * 64 / 100;
        int COL_PING  = lx + W * 80 / 100;
        int COL_BARS  = lx + W * 90 / 100;

        int iy = ly + HEADER_H + 1;

        for (int i = 0; i < page.size(); i++) {
            TabEntry e = page.get(i);
            // Rows 0, 2, 4 and so on of each page get the stripe fill.
            if (i % 2 == 0) ctx.method_25294(lx, iy, lx + W, iy + ROW_H, C_ROW_ODD);

            // A staff prefix may stand before the name; the ping is keyed by the bare name.
            int ping = pingMap.getOrDefault(e.name().substring(e.name().lastIndexOf(' ') + 1), -1);

            // An empty rank is labelled Joueur; only the three exact uppercase ranks get their own
            // colour, and any other text falls to C_GRAY.
            String gradeLabel = e.rank().isEmpty() ? "Joueur" : e.rank();
            int gradeColor = switch (e.rank()) {
                case "FONDATEUR" -> C_FOUND;
                case "ADMIN"     -> C_ADMIN;
                case "MODO"      -> C_MODO;
                default          -> C_GRAY;
            };

            // Four ping bands: unknown (-1), below 100, 100 to 199, and 200 or more; e.g. 150ms
            // takes C_YELLOW.
            int pingColor = ping < 0  ? C_GRAY
                          : ping < 100 ? C_GREEN
                          : ping < 200 ? C_YELLOW
                          : C_RED;

            // Textes
            int textY = iy + 4; // centré dans la row de 16px
            // Names are cut at 28% of W, so they end before the rank column at 42%.
            sm(ctx, tr, clip(tr, e.name(), W * 28 / 100), COL_NAME, textY);
            smColor(ctx, tr, gradeLabel, COL_GRADE, textY, gradeColor);
            smColor(ctx, tr, fmtSession(e.sessionMs()), COL_TIME, textY, C_GRAY);
            smColor(ctx, tr, ping < 0 ? "—" : ping + "ms", COL_PING, textY, pingColor);

            // ── Barres ping (remplissage du bas) ──────────────────
            int bars = ping < 0 ? 0
                     : ping < 80  ? 4
                     : ping < 150 ? 3
                     : ping < 250 ? 2 : 1;

            // 4 barres, hauteurs croissantes, remplissage depuis le bas
            int barBottomY = textY + FONT_H;
            // bars counts filled bars from the left and uses thresholds separate from the colour
            // bands; e.g. 90ms fills 3 of 4 bars, and -1 fills none, leaving all four in the
            // unfilled colour.
            for (int b = 0; b < 4; b++) {
                int bh  = 2 + b;            // 2,3,4,5px
                int bx  = COL_BARS + b * 2;
                // Each bar is 1px wide with a 1px gap, and its top is raised from a shared bottom
                // line so all bars stand on the same base; bar 3 is 5px tall and ends at textY+7.
                int by  = barBottomY - bh;
                // Partie pleine = barre intérieure colorée
                int col = (b < bars) ? pingColor : 0x22FFFFFF;
                ctx.method_25294(bx, by, bx + 1, by + bh, col);
            }

            // Séparateur
            ctx.method_25294(lx, iy + ROW_H - 1, lx + W, iy + ROW_H, C_DIVIDER);
            // The separator sits on the row's last pixel line, so it stays inside ROW_H.
            iy += ROW_H;
        }

        // With no entries the loop draws nothing, so a single message row is drawn instead,
        // matching the Math.max(1, ...) row counted in H.
        if (page.isEmpty()) {
            smC(ctx, tr, "§8Aucun joueur en ligne", lx + W / 2, iy + 6);
            iy += ROW_H;
        }

        // ── Footer pagination ─────────────────────────────────────────────────
        if (FOOTER_H > 0) {
            ctx.method_25294(lx, iy, lx + W, iy + FOOTER_H, C_HEADER);
            ctx.method_25294(lx, iy, lx + W, iy + 1, C_DIVIDER);

            // The arrows are dimmed on the first and last page; e.g. page 1 of 3 shows a dim left
            // arrow and a bright right one.
            String prev = currentPage > 0            ? "§f◄" : "§8◄";
            String next = currentPage < totalPages-1 ? "§f►" : "§8►";
            sm(ctx, tr, prev, lx + 8, iy + 5);
            smC(ctx, tr, "§7" + (currentPage + 1) + " / " + totalPages, lx + W / 2, iy + 5);
            smRight(ctx, tr, next, lx + W - 6, iy + 5);
        }
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Helpers formatage
    // ═════════════════════════════════════════════════════════════════════════
    private static String fmtSession(long ms) {
        // e.g. 3,900,000 ms gives 1h5m, exactly 7,200,000 ms gives 2h with the minutes left out,
        // and 45,000 ms gives 45s; zero or negative gives 0min.
        if (ms <= 0) return "0min";
        long s = ms / 1000, m = s / 60, h = m / 60;
        if (h > 0) return h + "h" + (m % 60 > 0 ? (m % 60) + "m" : "");
        if (m > 0) return m + "min";
        return s + "s";
    }

    private static String fmtUptime(long ms) {
        // Shows only the two largest units; e.g. 90,061,000 ms is 1 day, 1 h, 1 min and 1 s and
        // prints 1j 1h.
        long s = ms / 1000, m = s / 60, h = m / 60, d = h / 24;
        if (d > 0) return d + "j " + (h % 24) + "h";
        if (h > 0) return h + "h " + (m % 60) + "min";
        if (m > 0) return m + "min";
        return s + "s";
    }

    /**
     * Measures each growing prefix at scale S. At the first character that pushes past maxPx, it
     * drops that character and appends an ellipsis; if no prefix passes, the string is returned
     * unchanged.
     */
    private static String clip(class_327 tr, String s, int maxPx) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            sb.append(s.charAt(i));
            if ((int)(tr.method_1727(sb.toString()) * S) > maxPx)
                return sb.substring(0, sb.length() - 1) + "…";
        }
        return s;
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Rendu texte scalé via pose matrix
    // ═════════════════════════════════════════════════════════════════════════

    /** Texte blanc à S×scale via pose matrix. */
    private static void sm(class_332 ctx, class_327 tr, String t, int x, int y) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(S, S, 1f);
        // Coordinates are divided by S because the pose scale multiplies them back; e.g. x=100
        // becomes 125, which is drawn at 125×0.8=100.
        ctx.method_27535(tr, class_2561.method_43470(t), (int)(x / S), (int)(y / S), C_WHITE);
        ctx.method_51448().method_22909();
    }

    /** Texte blanc centré à S×scale. */
    private static void smC(class_332 ctx, class_327 tr, String t, int cx, int y) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(S, S, 1f);
        // The unscaled width is halved and subtracted in scaled space, so the string is centred on
        // cx once the scale is applied.
        ctx.method_27535(tr, class_2561.method_43470(t), (int)(cx / S) - tr.method_1727(t) / 2, (int)(y / S), C_WHITE);
        ctx.method_51448().method_22909();
    }

    /** Texte centré avec couleur custom à S×scale. */
    private static void smCColor(class_332 ctx, class_327 tr, String t, int cx, int y, int col) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(S, S, 1f);
        ctx.method_27535(tr, class_2561.method_43470(t), (int)(cx / S) - tr.method_1727(t) / 2, (int)(y / S), col);
        ctx.method_51448().method_22909();
    }

    /** Texte avec couleur custom à S×scale. */
    private static void smColor(class_332 ctx, class_327 tr, String t, int x, int y, int col) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(S, S, 1f);
        ctx.method_27535(tr, class_2561.method_43470(t), (int)(x / S), (int)(y / S), col);
        ctx.method_51448().method_22909();
    }

    /** Texte aligné à droite (right = bord droit) à S×scale. */
    private static void smRight(class_332 ctx, class_327 tr, String t, int rx, int y) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(S, S, 1f);
        int tw = tr.method_27525(class_2561.method_43470(t)); // largeur sans scale
        // Subtracting the unscaled width in scaled space puts the right edge of the text on rx
        // after scaling.
        ctx.method_27535(tr, class_2561.method_43470(t), (int)(rx / S) - tw, (int)(y / S), C_WHITE);
        ctx.method_51448().method_22909();
    }

    // ═════════════════════════════════════════════════════════════════════════
    // Navigation
    // ═════════════════════════════════════════════════════════════════════════
    public static boolean onKeyPressed(int key) {
        class_310 mc = class_310.method_1551();
        boolean rawPressed = class_3675.method_15987(
            mc.method_22683().method_4490(), GLFW.GLFW_KEY_TAB);
        if (!rawPressed) return false;

        // Left and right act only while Tab is physically held. The method returns false at either
        // end, so no page change is reported.
        if (key == GLFW.GLFW_KEY_LEFT) {
            if (currentPage > 0) { currentPage--; return true; }
        } else if (key == GLFW.GLFW_KEY_RIGHT) {
            // The page count is recomputed with the same rounding as the renderer, so the right
            // arrow stops on the last page even before the next frame clamps.
            int total = Math.max(1, (int)Math.ceil(ENTRIES.size() / (float)ROWS_PER_PAGE));
            if (currentPage < total - 1) { currentPage++; return true; }
        }
        return false;
    }
}
