/*
 * Keeps two separate toast stacks for the HUD: connection toasts fed by push and sanction toasts
 * fed by pushSanction. Each push stamps the entry with the current time and appends it to a
 * waiting deque. Entries then move into the matching active list at index 0 while fewer than
 * MAX_VISIBLE are active. On every HUD frame, render drops expired toasts, refills both active
 * lists and draws connection toasts upward from the configured anchor. It then draws sanction
 * toasts stacked above them. Fade and slide are computed from each toast's age on every frame, so
 * the four static collections are the only state kept.
 */
package com.menu.client.gui;

import com.menu.client.ClientConfig;
import com.menu.network.MenuNetwork;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * Overlay HUD qui affiche une notification slide-in quand un staff se connecte / se déconnecte.
 * Les notifications apparaissent en empilement, s'efface au bout de 5 secondes.
 */
@Environment(EnvType.CLIENT)
public class StaffNotificationHud {

    // ── Dimensions ────────────────────────────────────────────────────────────
    private static final int TOAST_W   = 200;
    /**
     * Rows are stacked TOAST_H + 4 = 40 px apart, both within a stack and between the two stacks.
     */
    private static final int TOAST_H   = 36;
    private static final int TOAST_PAD = 6;



    /**
     * The cap applies to each active list on its own, so up to ten toasts can be on screen at
     * once.
     */
    private static final int   MAX_VISIBLE  = 5;
    /**
     * A toast is removed once its age exceeds DISPLAY_MS + FADE_MS = 5500 ms. It fades in over the
     * first FADE_MS and fades out after DISPLAY_MS.
     */
    private static final long  DISPLAY_MS  = 5_000L;
    private static final long  FADE_MS     = 500L;
    /**
     * The slide ends at 200 ms, while the fade-in is still running.
     */
    private static final long  SLIDE_MS    = 200L;

    // ── Couleurs ──────────────────────────────────────────────────────────────
    private static final int C_BG_JOIN      = 0xDD0D1F1A;   // fond vert sombre
    /**
     * withAlpha replaces the leading alpha byte of every colour here at draw time, so only the low
     * 24 bits reach the screen.
     */
    private static final int C_BG_LEAVE     = 0xDD1F0D0D;   // fond rouge sombre
    private static final int C_BORDER_JOIN  = 0xFF3FB950;
    private static final int C_BORDER_LEAVE = 0xFFF85149;

    private static final int C_TEXT      = 0xFFE6EDF3;   // texte blanc-cassé
    private static final int C_MUTED     = 0xFF8B949E;

    // ── File de notifications ─────────────────────────────────────────────────
    @Environment(EnvType.CLIENT)
    private record Toast(String playerName, String rank, boolean joining, long createdAt) {}
    /**
     * createdAt drives expiry, fade and slide exactly as it does for Toast.
     */
    @Environment(EnvType.CLIENT)
    private record SanctionToast(String admin, String target, String type, String detail,
                                 long createdAt) {}

    /**
     * The queue holds sanction toasts beyond the cap until active ones expire in render.
     */
    private static final Deque<SanctionToast>  SANCTION_QUEUE  = new ArrayDeque<>();
    private static final List<SanctionToast>   SANCTION_ACTIVE = new ArrayList<>();

    /**
     * The timestamp is taken on receipt, not on display. A toast that waited in the queue is
     * therefore already partly aged when it appears.
     */
    public static void pushSanction(MenuNetwork.SanctionNotificationPayload p) {
        SANCTION_QUEUE.addLast(new SanctionToast(
                p.admin(), p.target(), p.type(), p.detail(), System.currentTimeMillis()));
        flushSanctions();
    }

    /**
     * Inserting at index 0 keeps the newest active toast at the bottom of the stack, next to the
     * anchor.
     */
    private static void flushSanctions() {
        while (!SANCTION_QUEUE.isEmpty() && SANCTION_ACTIVE.size() < MAX_VISIBLE)
            SANCTION_ACTIVE.add(0, SANCTION_QUEUE.pollFirst());
    }

    /**
     * The connection toasts use the same queue and active-list pair as the sanction toasts.
     */
    private static final Deque<Toast> QUEUE  = new ArrayDeque<>();
    private static final List<Toast>  ACTIVE = new ArrayList<>();

    // ── Enregistrement du callback HUD ────────────────────────────────────────────

    public static void register() {
        // tickDelta is ignored because all animation is driven by wall-clock time.
        HudRenderCallback.EVENT.register((ctx, tickDelta) -> render(ctx));
    }

    // ── Push d'une notification entrante ─────────────────────────────────────────

    public static void push(MenuNetwork.StaffNotificationPayload payload) {
        // createdAt is set here, so time spent waiting in QUEUE counts toward the 5.5 s lifetime.
        QUEUE.addLast(new Toast(payload.playerName(), payload.rank(), payload.joining(),
                System.currentTimeMillis()));
        flush();
    }

    /**
     * Several toasts polled in one call end up in reverse arrival order, with the last one polled
     * at index 0.
     */
    private static void flush() {
        while (!QUEUE.isEmpty() && ACTIVE.size() < MAX_VISIBLE) {
            ACTIVE.add(0, QUEUE.pollFirst());
        }
    }

    // ── Rendu HUD ────────────────────────────────────────────────────────────────

    private static void render(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        // With no player, nothing is drawn and nothing expires. Toasts keep aging by wall clock,
        // though, and may be gone when drawing resumes.
        if (mc.field_1724 == null) return;

        long now = System.currentTimeMillis();
        int screenW = mc.method_22683().method_4486();
        int screenH = mc.method_22683().method_4502();

        ClientConfig cfg = ClientConfig.get();
        // The config holds screen fractions. For example, hudNotifX 0.9 on an 854-px-wide screen
        // gives 768, which is clamped to 854 - 200 = 654 so the toast fits.
        int anchorX = (int)(cfg.hudNotifX * screenW);
        int anchorY = (int)(cfg.hudNotifY * screenH);
        anchorX = Math.max(0, Math.min(anchorX, screenW - TOAST_W));
        anchorY = Math.max(0, Math.min(anchorY, screenH - TOAST_H));

        // Supprimer les notifications expirées
        ACTIVE.removeIf(t -> now - t.createdAt() > DISPLAY_MS + FADE_MS);
        // Refilling right after the expiry sweep lets queued toasts take freed slots in the same
        // frame.
        flush();

        // Dessiner chaque notification (empilées vers le haut)
        for (int i = 0; i < ACTIVE.size(); i++) {
            // Index 0 sits at anchorY, index 1 at anchorY - 40, and so on. Only the anchor is
            // clamped, so higher rows can extend above the top edge.
            int toastY = anchorY - i * (TOAST_H + 4);
            renderConnectionToast(ctx, mc, ACTIVE.get(i), now, anchorX, toastY);
        }

        // ── Toasts sanctions (slide depuis la droite) ───────────────────────────
        SANCTION_ACTIVE.removeIf(t -> now - t.createdAt() > DISPLAY_MS + FADE_MS);
        flushSanctions();
        // Sanctions start one row above the last connection toast, plus an extra 4 px gap. For
        // example, with 2 connection toasts this is anchorY - 80 - 4. With none, sanctions start
        // at the anchor.
        int sanctionBaseY = anchorY - ACTIVE.size() * (TOAST_H + 4)
                - (ACTIVE.isEmpty() ? 0 : 4);
        for (int i = 0; i < SANCTION_ACTIVE.size(); i++) {
            int sy = sanctionBaseY - i * (TOAST_H + 4);
            renderSanctionToast(ctx, mc, SANCTION_ACTIVE.get(i), now, anchorX, sy);
        }
    }

    // ── Rendu d'un toast connexion / déconnexion ─────────────────────────────────
    private static void renderConnectionToast(class_332 ctx, class_310 mc, Toast toast, long now, int anchorX, int y) {
        // A negative age, for example after the clock moves backward, gives alpha 0 and the toast
        // is skipped.
        long age = now - toast.createdAt();
        float alpha = computeAlpha(age);
        if (alpha <= 0f) return;

        // slide-in depuis la droite
        float slideIn = 1f - (1f - Math.min(1f, (float) age / SLIDE_MS))
                * (1f - Math.min(1f, (float) age / SLIDE_MS));
        // slideIn is the ease-out curve 1 - (1 - t)², with t = age / 200 capped at 1. At 100 ms, t
        // = 0.5 and slideIn = 0.75, so the offset is 0.25 × 216 = 54 px. At 0 ms the offset is the
        // full 216 px.
        int slideOffset = (int)((1f - slideIn) * (TOAST_W + 16));

        int x = anchorX + slideOffset;
        int aAlpha = (int)(alpha * 255);

        // Fond
        int bg = toast.joining() ? C_BG_JOIN : C_BG_LEAVE;
        int bdr = toast.joining() ? C_BORDER_JOIN : C_BORDER_LEAVE;
        ctx.method_25294(x, y, x + TOAST_W, y + TOAST_H, withAlpha(bg, aAlpha));

        // Bordure gauche colorée
        ctx.method_25294(x, y, x + 3, y + TOAST_H, withAlpha(bdr, aAlpha));
        // Bordure basse
        ctx.method_25294(x, y + TOAST_H - 1, x + TOAST_W, y + TOAST_H, withAlpha(bdr, (int)(aAlpha * 0.4f)));

        var font = mc.field_1772;

        // Icône flèche
        String arrow = toast.joining() ? "→" : "←";
        String action = toast.joining() ? "Connecté" : "Déconnecté";
        int actionColor = toast.joining() ? C_BORDER_JOIN : C_BORDER_LEAVE;

        // The name is clipped to TOAST_W - 16 = 184 px before the ellipsis.
        ctx.method_27535(font, class_2561.method_43470(arrow + " " + action),
                x + TOAST_PAD + 4, y + TOAST_PAD, withAlpha(actionColor, aAlpha));

        // Nom du joueur
        ctx.method_27535(font, class_2561.method_43470("§f" + clip(toast.playerName(), font, TOAST_W - 16)),
                x + TOAST_PAD + 4, y + TOAST_PAD + 12, withAlpha(C_TEXT, aAlpha));

        // Grade (à droite)
        if (!toast.rank().isEmpty()) {
            // The rank is right-aligned on the same row as the player name.
            int rankColor = rankColor(toast.rank());
            String rankText = rankLabel(toast.rank());
            int rw = font.method_1727(rankText);
            ctx.method_27535(font, class_2561.method_43470(rankText),
                    x + TOAST_W - rw - TOAST_PAD, y + TOAST_PAD + 12,
                    withAlpha(rankColor, aAlpha));
        }
    }

    // ── Rendu d'un toast sanction ─────────────────────────────────────────────────
    private static void renderSanctionToast(class_332 ctx, class_310 mc,
                                             SanctionToast toast, long now, int anchorX, int y) {
        long age = now - toast.createdAt();
        float alpha = computeAlpha(age);
        if (alpha <= 0f) return;

        float slideIn = 1f - (1f - Math.min(1f, (float) age / SLIDE_MS))
                * (1f - Math.min(1f, (float) age / SLIDE_MS));
        int slideOffset = (int)((1f - slideIn) * (TOAST_W + 16));
        int x = anchorX + slideOffset;
        int aAlpha = (int)(alpha * 255);

        // sanctionColors returns a fresh two-element array ordered as background, then border.
        int[] colors = sanctionColors(toast.type());
        int bg  = colors[0];
        int bdr = colors[1];

        ctx.method_25294(x, y, x + TOAST_W, y + TOAST_H, withAlpha(bg,  aAlpha));
        ctx.method_25294(x, y, x + 3,       y + TOAST_H, withAlpha(bdr, aAlpha));
        ctx.method_25294(x, y + TOAST_H - 1, x + TOAST_W, y + TOAST_H,
                withAlpha(bdr, (int)(aAlpha * 0.4f)));

        var font = mc.field_1772;
        String icon  = sanctionIcon(toast.type());
        String line1 = toast.admin() + " → " + toast.target();
        String line2 = toast.detail();

        // The first line takes the border colour of the sanction type.
        ctx.method_27535(font, class_2561.method_43470(icon + " " + line1),
                x + TOAST_PAD + 4, y + TOAST_PAD, withAlpha(bdr, aAlpha));
        // Truncation counts characters, not pixels: a detail longer than 28 chars becomes its
        // first 27 chars plus an ellipsis.
        String detail = line2.length() > 28 ? line2.substring(0, 27) + "…" : line2;
        ctx.method_27535(font, class_2561.method_43470("§7" + detail),
                x + TOAST_PAD + 4, y + TOAST_PAD + 12, withAlpha(C_MUTED, aAlpha));
    }

    /**
     * Alpha ramps from 0 to 1 over the first 500 ms, stays at 1 until 5000 ms, then falls to 0 at
     * 5500 ms. For example, ages 250 and 5250 both give 0.5.
     */
    private static float computeAlpha(long age) {
        if (age < FADE_MS)                                       return Math.max(0f, (float) age / FADE_MS);
        if (age > DISPLAY_MS)                                    return Math.max(0f, 1f - (float)(age - DISPLAY_MS) / FADE_MS);
        return 1f;
    }

    /**
     * Any type not listed falls back to the neutral grey pair.
     */
    private static int[] sanctionColors(String type) {
        return switch (type) {
            case "ban"    -> new int[]{0xDD1F0808, 0xFFF85149};
            case "mute"   -> new int[]{0xDD0D1018, 0xFF58A6FF};
            case "kick"   -> new int[]{0xDD1F1208, 0xFFFF9966};
            case "warn"   -> new int[]{0xDD1A1608, 0xFFE3B341};
            case "jail"   -> new int[]{0xDD160D1F, 0xFFD2A8FF};
            case "freeze" -> new int[]{0xDD080F1F, 0xFF79C0FF};
            default       -> new int[]{0xDD0D1117, 0xFF8B949E};
        };
    }

    /**
     * Unknown types get the default icon, matching the default colours.
     */
    private static String sanctionIcon(String type) {
        return switch (type) {
            case "ban"    -> "⛔";
            case "mute"   -> "🔇";
            case "kick"   -> "👢";
            case "warn"   -> "⚠";
            case "jail"   -> "🔒";
            case "freeze" -> "❄";
            default       -> "⚙";
        };
    }

    /**
     * Unlisted ranks are drawn in the muted grey also used for secondary text.
     */
    private static int rankColor(String rank) {
        return switch (rank) {
            case "FONDATEUR" -> 0xFFD2A8FF;
            case "ADMIN"     -> 0xFFFF7B72;
            case "MODO"      -> 0xFFFFA657;
            default          -> 0xFF8B949E;
        };
    }

    /**
     * An unlisted rank is shown as its raw string.
     */
    private static String rankLabel(String rank) {
        return switch (rank) {
            case "FONDATEUR" -> "✦ Fondateur";
            case "ADMIN"     -> "⚔ Admin";
            case "MODO"      -> "☺ Modo";
            default          -> rank;
        };
    }

    /**
     * alpha is expected in 0..255. For example, withAlpha(0xDD0D1F1A, 128) gives 0x800D1F1A.
     */
    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * Characters are dropped one at a time, measuring the text plus the ellipsis each time. The
     * loop stops at one char, so the result can still exceed maxPx when that char plus the
     * ellipsis is wider.
     */
    private static String clip(String s, class_327 font, int maxPx) {
        if (font.method_1727(s) <= maxPx) return s;
        while (s.length() > 1 && font.method_1727(s + "…") > maxPx) s = s.substring(0, s.length() - 1);
        return s + "…";
    }
}
