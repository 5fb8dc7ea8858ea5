/*
 * Lets the player drag two HUD boxes, notifications and the status bar, around the screen and
 * stores each box's top-left corner in ClientConfig as a fraction of the screen size. Every render
 * recomputes the pixel corners ex/ey from the config, so the config is what decides where boxes
 * appear. Dragging writes new fractions into the config while the button is held, and
 * ClientConfig.save runs on release or from the reset button. A press records where inside the box
 * it landed, and the drag handler subtracts that offset so the box does not jump to the cursor.
 */
package com.menu.client.gui;

import com.menu.client.ClientConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Mode édition du HUD — glisser-déposer les zones.
 * Les positions sont sauvegardées au relâchement de la souris.
 *
 * Zones éditables : Notifications (bas-droite), Barre de statuts (bas-gauche).
 */
@Environment(EnvType.CLIENT)
public class HudEditorScreen extends class_437 {

    // Indices des zones
    private static final int ELEM_NOTIF  = 0;
    private static final int ELEM_STATUS = 1;
    private static final int N_ELEMS     = 2;

    // Dimensions de chaque zone (pixels à échelle 1)
    private static final int[] W = { 200, StatusBarHud.BAR_W };
    /**
     * W and H are indexed by the ELEM_ constants; the status entries take StatusBarHud's constants
     * rather than fixed numbers.
     */
    private static final int[] H = {  36, StatusBarHud.BAR_H_TOTAL };

    // Labels affichés dans chaque boîte
    private static final String[]  LABELS = {
            "🔔 Notifications",
            "⬛ Barre de statuts (x12)"
    };
    private static final int[] COLORS = {
            0xFF1C6B2A,  // vert — notifications
            0xFF2A4A8B   // bleu — statuts
    };

    // État drag & drop
    private int dragging = -1;
    /**
     * dragging holds the index of the element being moved, or -1 when none; dragOffX/dragOffY hold
     * the cursor's offset from that element's corner at press time.
     */
    private int dragOffX, dragOffY;

    // Positions en pixels de chaque élément (coin HAUT-GAUCHE du rectangle)
    private final int[] ex = new int[N_ELEMS];
    /**
     * Refilled from the config at the start of each render and read by the mouse handlers, so hit
     * tests use the positions of the last drawn frame.
     */
    private final int[] ey = new int[N_ELEMS];

    public HudEditorScreen() {
        super(class_2561.method_43470("Éditeur HUD"));
    }

    @Override
    public void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("§f✓ Fermer"),
                b -> method_25419())
                .method_46433(field_22789 / 2 - 60, field_22790 - 24).method_46437(56, 16)
                .method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("§7⟳ Défaut"),
                b -> resetDefaults())
                .method_46433(field_22789 / 2 + 4, field_22790 - 24).method_46437(56, 16)
                .method_46431());
    }

    // Override vide : le rendu est fait entièrement dans render()
    @Override public void method_25420(class_332 ctx, int mx, int my, float dt) {}

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        // Overlay semi-transparent
        ctx.method_25294(0, 0, field_22789, field_22790, 0xBB000000);

        class_327 tr = field_22787.field_1772;

        // Instructions
        String hint = "§7Glissez les éléments pour les repositionner · §f✓ Fermer §7pour sauvegarder";
        ctx.method_27534(tr, class_2561.method_43470(hint), field_22789 / 2, 6, 0xFFE6EDF3);

        // Calculer la position en pixels depuis la config
        var cfg = ClientConfig.get();
        // Example: width 400 and hudNotifX 0.78 give 312, which is clamped to 400 - 200 = 200 so
        // the whole box stays on screen.
        ex[ELEM_NOTIF]  = clamp((int)(cfg.hudNotifX  * field_22789),  0, field_22789  - W[ELEM_NOTIF]);
        ey[ELEM_NOTIF]  = clamp((int)(cfg.hudNotifY  * field_22790), 0, field_22790 - H[ELEM_NOTIF]);
        ex[ELEM_STATUS] = clamp((int)(cfg.hudStatusX * field_22789),  0, field_22789  - W[ELEM_STATUS]);
        ey[ELEM_STATUS] = clamp((int)(cfg.hudStatusY * field_22790), 0, field_22790 - H[ELEM_STATUS]);

        for (int i = 0; i < N_ELEMS; i++) {
            // Hover highlighting is off while any drag is running, so only the dragged box is
            // drawn active.
            boolean hov = dragging == -1 && isHovered(i, mx, my);
            boolean drg = dragging == i;
            drawElement(ctx, i, ex[i], ey[i], hov || drg);
        }

        // Calling super afterwards draws the two buttons from method_25426 over the boxes.
        super.method_25394(ctx, mx, my, dt);
    }

    private void drawElement(class_332 ctx, int i, int x, int y, boolean active) {
        int col = COLORS[i];
        int bgAlpha = active ? 0xCC : 0x88;
        // Only the alpha byte changes with state. For the green 0xFF1C6B2A, an active box gets
        // background 0xCC1C6B2A and border 0xFF1C6B2A, and an idle box gets 0x881C6B2A and
        // 0x991C6B2A.
        int bg = (bgAlpha << 24) | (col & 0x00FFFFFF);
        int border = active ? (col | 0xFF000000) : (0x99000000 | (col & 0x00FFFFFF));

        // Fond
        ctx.method_25294(x, y, x + W[i], y + H[i], bg);
        // Bordure
        ctx.method_25294(x,          y,          x + W[i],     y + 1,    border);
        ctx.method_25294(x,          y + H[i]-1, x + W[i],     y + H[i], border);
        ctx.method_25294(x,          y,          x + 1,         y + H[i], border);
        ctx.method_25294(x + W[i]-1, y,         x + W[i],      y + H[i], border);

        // Label (centré)
        class_327 tr = field_22787.field_1772;
        String label = LABELS[i];
        int tw = tr.method_1727(label);
        // Centering example: a label 100 pixels wide in the 200-wide box gives tx = x + 50, and ty
        // = y + (36 - 8) / 2 = y + 14 for an 8-pixel line.
        int tx = x + (W[i] - tw) / 2;
        int ty = y + (H[i] - 8) / 2;
        ctx.method_27535(tr, class_2561.method_43470("§f" + label), tx, ty, 0xFFFFFFFF);

        // Poignée de déplacement (2 traits en haut-gauche)
        if (active) {
            ctx.method_25294(x+2, y+2, x+7, y+3,  0xAAFFFFFF);
            ctx.method_25294(x+2, y+4, x+7, y+5,  0xAAFFFFFF);
        }
    }

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        // Only button 0 can start a drag. Elements are tested in index order, so where the boxes
        // overlap, the notification box is picked.
        if (btn != 0) return super.method_25402(mx, my, btn);
        for (int i = 0; i < N_ELEMS; i++) {
            if (isHovered(i, (int)mx, (int)my)) {
                dragging = i;
                dragOffX = (int)mx - ex[i];
                dragOffY = (int)my - ey[i];
                return true;
            }
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
        if (dragging < 0) return super.method_25403(mx, my, btn, dx, dy);
        // Example: a press at (250, 300) on a box whose corner is (200, 280) stores an offset of
        // (50, 20). Moving to (300, 310) then places the corner at (250, 290) before clamping.
        int nx = clamp((int)mx - dragOffX, 0, field_22789  - W[dragging]);
        int ny = clamp((int)my - dragOffY, 0, field_22790 - H[dragging]);
        // Mettre à jour la config en live
        var cfg = ClientConfig.get();
        // Math.max keeps the divisor at least 1. On a 400-wide screen, nx = 200 stores 0.5, which
        // render turns back into 200.
        float fx = (float) nx / Math.max(1, field_22789);
        float fy = (float) ny / Math.max(1, field_22790);
        switch (dragging) {
            case ELEM_NOTIF  -> { cfg.hudNotifX  = fx; cfg.hudNotifY  = fy; }
            case ELEM_STATUS -> { cfg.hudStatusX = fx; cfg.hudStatusY = fy; }
        }
        return true;
    }

    @Override
    public boolean method_25406(double mx, double my, int btn) {
        // The config is saved only when a drag was active; clearing dragging afterwards returns
        // the screen to hover mode.
        if (dragging >= 0) {
            ClientConfig.save();
            dragging = -1;
        }
        return super.method_25406(mx, my, btn);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        if (key == GLFW.GLFW_KEY_ESCAPE) { method_25419(); return true; }
        return super.method_25404(key, scan, mods);
    }

    @Override public boolean method_25421() { return false; }

    // ── Utilitaires ──────────────────────────────────────────────────────────

    private boolean isHovered(int i, int mx, int my) {
        return mx >= ex[i] && mx <= ex[i] + W[i] && my >= ey[i] && my <= ey[i] + H[i];
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private void resetDefaults() {
        // The new fractions are saved at once, and the next render reads them back from the
        // config, so no pixel state needs resetting.
        var cfg = ClientConfig.get();
        cfg.hudNotifX  = 0.78f; cfg.hudNotifY  = 0.92f;
        cfg.hudStatusX = 0.01f; cfg.hudStatusY = 0.88f;
        ClientConfig.save();
    }
}
