package com.menu.client.gui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_342;

@Environment(EnvType.CLIENT)
public class MenuComponents {

    // ── Palette sombre ────────────────────────────────────────────────────────
    private static final int C_HEADER  = 0xFF0A0D13; // fond header
    private static final int C_ACCENT  = 0xFF4A90D9; // bleu accent
    private static final int C_DIVIDER = 0xFF1E2535; // séparateur
    private static final int C_GRAY    = 0xFF8A9BB5;

    // ── Barre de recherche ────────────────────────────────────────────────────

    /**
     * Crée et configure un champ texte servant de barre de recherche.
     */
    public static class_342 createSearchBar(class_327 textRenderer,
                                                   int x, int y, int w, int h,
                                                   String placeholder, Runnable onChanged) {
        // Starts 14 px in to leave room for the › icon drawn at x+4 by drawSearchBarBg. It is
        // centered for a 10 px height, so h = 20 puts it at y+5.
        class_342 field = new class_342(textRenderer,
                x + 14, y + (h - 10) / 2, w - 16, 10, class_2561.method_43470(""));
        field.method_47404(class_2561.method_43470("§8" + placeholder));
        field.method_1858(false);
        field.method_1880(64);
        // The callback receives no text, so callers read the field themselves. Null means no
        // listener.
        if (onChanged != null) field.method_1863(t -> onChanged.run());
        return field;
    }

    /**
     * Dessine le fond et l'icône de la barre de recherche.
     * Le champ lui-même est rendu séparément.
     */
    public static void drawSearchBarBg(class_332 ctx, int x, int y, int w, int h, boolean focused) {
        ctx.method_25294(x, y, x + w, y + h, C_HEADER);
        // Soulignement : accent si focused, séparateur sinon
        int lineColor = focused ? C_ACCENT : C_DIVIDER;
        ctx.method_25294(x, y + h - 1, x + w, y + h, lineColor);
        // Icône (texte simple)
        ctx.method_27535(getRenderer(ctx), class_2561.method_43470("§8›"), x + 4, y + (h - 8) / 2, C_GRAY);
    }

    /**
     * Right and bottom edges are outside, matching filled rectangles that end at x+w and y+h.
     */
    public static boolean isInSearchBar(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    // ── Scrollbar ─────────────────────────────────────────────────────────────

    /**
     * Dessine la scrollbar verticale d'une liste.
     */
    public static void drawScrollbar(class_332 ctx, int x, int top, int bottom,
                                      int total, int scroll, int rowH) {
        // rowH must be above 0.
        int visible = (bottom - top) / rowH;
        if (total <= visible) return; // pas de scroll nécessaire

        int trackH = bottom - top;
        // Track 120 with 10 of 50 visible gives a thumb of 24 and maxScroll 40. At scroll 40 the
        // thumb ends at bottom, and it is never under 12 px.
        int thumbH = Math.max(12, trackH * visible / total);
        int maxScroll = Math.max(1, total - visible);
        int thumbY = top + (trackH - thumbH) * scroll / maxScroll;

        // Piste
        ctx.method_25294(x, top, x + 3, bottom, C_HEADER);
        // Thumb
        ctx.method_25294(x, thumbY, x + 3, thumbY + thumbH, C_ACCENT);
    }

    /**
     * Traite un événement de scroll et retourne le nouvel index de départ.
     * @param current index actuel (premier élément visible)
     * @param delta  vy du scroll (< 0 = bas, > 0 = haut)
     * @param total  nombre total d'éléments
     * @param visible nombre d'éléments visibles
     */
    public static int scrollBy(int current, double delta, int total, int visible) {
        // One step per event regardless of delta size, kept within 0..total-visible, which is 0
        // when everything fits. Delta 0 returns current unchanged even if out of range.
        int max = Math.max(0, total - visible);
        if (delta < 0) return Math.min(current + 1, max);
        if (delta > 0) return Math.max(current - 1, 0);
        return current;
    }

    /** Retourne le nombre d'éléments visibles dans une liste. */
    public static int visibleRows(int top, int bottom, int rowH) {
        return (bottom - top) / rowH;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    // Récupère le TextRenderer via l'instance du client.
    private static class_327 getRenderer(class_332 ctx) {
        // ctx is unused; the renderer comes from the client instance.
        return class_310.method_1551().field_1772;
    }
}
