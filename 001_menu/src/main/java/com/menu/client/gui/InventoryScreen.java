/*
 * Lays out a received list of slot entries for one player's inventory: four armour slots in a left
 * column with the offhand below, a 3 by 9 main grid, and a hotbar row. Each frame, render
 * recomputes the panel position, clears the hover state, and calls drawSlot for 41 fixed slot
 * indices. drawSlot finds the matching entry, draws its item and, when the mouse is inside,
 * records the tooltip text. Render draws that tooltip after all the slots. Back and Escape reopen
 * the parent screen, and the cross button passes null instead.
 */
package com.menu.client.gui;

import com.menu.network.MenuNetwork;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;
import org.lwjgl.glfw.GLFW;

/**
 * Inspecteur d'inventaire.
 */
@Environment(EnvType.CLIENT)
public class InventoryScreen extends class_437 {

    private final class_437 parent;
    private final String playerName;
    /**
     * Entries are matched by their slot field, not by list position. The list can be sparse and in
     * any order, and if two entries share a slot the first one wins.
     */
    private final List<MenuNetwork.InventoryPayload.SlotEntry> slots;

    // Armure : 36=feet 37=legs 38=chest 39=head | Offhand : 40 | Reste : 0-35
    private static final int W = 300, H = 190;

    /**
     * HH is the header and footer height, and SS is the side of one slot square. Slots are placed
     * SS + 1 apart, which leaves a 1 px gap.
     */
    private static final int HH = 18, SS = 16;
    private static final int C_BG      = 0xFF111318;
    private static final int C_HEADER  = 0xFF0A0D13;
    private static final int C_ACCENT  = 0xFF4A90D9;
    private static final int C_DIVIDER = 0xFF1E2535;
    private static final int C_SLOT    = 0xFF2A3040;
    /**
     * An alpha of 0x55 keeps the hover tint translucent over the slot base.
     */
    private static final int C_SLOT_H  = 0x558AB4D9;
    private static final int C_WHITE   = 0xFFFFFFFF;
    private static final int C_GRAY    = 0xFF8A9BB5;

    /**
     * Written by drawSlot during render and cleared at the start of each frame; -1 means no slot
     * is under the mouse.
     */
    private int hoveredSlot = -1;
    private String hoveredName = "";

    public InventoryScreen(class_437 parent, String playerName, List<MenuNetwork.InventoryPayload.SlotEntry> slots) {
        super(class_2561.method_43470("Inventaire"));
        this.parent = parent;
        this.playerName = playerName;
        this.slots = slots;
    }

    @Override
    public void method_25426() {
        int lx = (this.field_22789 - W) / 2, ly = (this.field_22790 - H) / 2;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("§7← Retour"),
            b -> class_310.method_1551().method_1507(parent))
            .method_46433(lx + 4, ly + H - HH).method_46437(60, HH - 6).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("§c×"),
            b -> class_310.method_1551().method_1507(null))
            .method_46433(lx + W - 14, ly + 3).method_46437(11, 11).method_46431());
    }

    // Override vide : le render de base l'appelle avant les boutons, donc par-dessus le panneau ;
    // le fond est dessiné au début de render()
    @Override
    public void method_25420(class_332 ctx, int mx, int my, float d) {}

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        int lx = (this.field_22789 - W) / 2, ly = (this.field_22790 - H) / 2;

        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xBB000000);
        ctx.method_25294(lx, ly, lx + W, ly + H, C_BG);
        ctx.method_25294(lx, ly, lx + W, ly + HH, C_HEADER);
        ctx.method_25294(lx, ly + HH, lx + W, ly + HH + 1, C_ACCENT);
        small(ctx, "§f✎ Inventaire — §e" + playerName, lx + 6, ly + 5, C_WHITE);

        // Compteur items
        small(ctx, "§8" + slots.size() + " type(s) d'items", lx + W - 60, ly + 5, C_GRAY);

        int startY = ly + HH + 8;
        // Must be cleared before the slots are drawn, or the tooltip would stay on the last
        // hovered slot after the mouse leaves.
        hoveredSlot = -1; hoveredName = "";

        // ── Section armure (verticale à gauche) ──────────────────────
        int ax = lx + 8, ay = startY + 10;
        small(ctx, "§8Armure", ax, ay - 8, C_GRAY);
        // Drawn top to bottom as head, chest, legs, feet.
        int[] armorSlots = {39, 38, 37, 36};
        for (int i = 0; i < 4; i++) drawSlot(ctx, ax, ay + i * (SS + 1), armorSlots[i], mx, my);

        // ── Grille inventaire principal 3x9 ──────────────────────────
        int gridX = lx + 8 + SS + 8, gridY = startY + 10;
        small(ctx, "§8Inventaire", gridX, gridY - 8, C_GRAY);
        // Row r, column c maps to index 9 + r*9 + c. For example, the middle row starts at 9 + 9 +
        // 0 = 18, and the last cell is 9 + 18 + 8 = 35.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                drawSlot(ctx, gridX + c*(SS+1), gridY + r*(SS+1), 9 + r*9 + c, mx, my);

        // ── Hotbar (slots 0-8) ────────────────────────────────────────
        int hy = gridY + 3*(SS+1) + 5;
        ctx.method_25294(gridX - 1, hy - 4, gridX + 9*(SS+1) - 1, hy - 3, C_DIVIDER);
        small(ctx, "§8Hotbar", gridX, hy - 9, C_GRAY);
        for (int c = 0; c < 9; c++)
            drawSlot(ctx, gridX + c*(SS+1), hy, c, mx, my);

        // ── Offhand (sous la colonne d'armure) ────────────────────────
        int oy = ay + 4*(SS+1) + 9;
        // The offhand sits at oy = ay + 4*17 + 9 = ay + 77, which is 9 px below the bottom armour
        // slot.
        small(ctx, "§8Off", ax, oy - 9, C_GRAY);
        drawSlot(ctx, ax, oy, 40, mx, my);

        // ── Tooltip ───────────────────────────────────────────────────
        if (hoveredSlot >= 0 && !hoveredName.isEmpty()) {
            int tw = this.field_22793.method_27525(class_2561.method_43470(hoveredName)) + 8;
            // Clamps the tooltip horizontally so its right edge stays inside the panel. With lx +
            // W = 500, tw = 80 and mx = 450, tx = min(454, 418) = 418. There is no vertical clamp.
            int tx = Math.min(mx + 4, lx + W - tw - 2), ty = my - 14;
            ctx.method_25294(tx-2, ty-2, tx+tw, ty+10, 0xDD0A0D13);
            ctx.method_25294(tx-2, ty-2, tx-1, ty+10, C_ACCENT);
            ctx.method_27535(this.field_22793, class_2561.method_43470(hoveredName), tx+2, ty, C_WHITE);
        }

        // Called last so the buttons paint over the panel, and also over the tooltip where they
        // overlap.
        super.method_25394(ctx, mx, my, dt);
    }

    private void drawSlot(class_332 ctx, int sx, int sy, int slot, int mx, int my) {
        ctx.method_25294(sx, sy, sx+SS, sy+SS, C_SLOT);

        MenuNetwork.InventoryPayload.SlotEntry entry = null;
        // This linear search runs once per drawn slot, so each frame does 41 scans of the list.
        for (var s : slots) if (s.slot() == slot) { entry = s; break; }

        // Right and bottom edges are exclusive, so the 1 px gaps between slots are not hovered.
        boolean hov = mx >= sx && mx < sx+SS && my >= sy && my < sy+SS;
        if (hov) {
            ctx.method_25294(sx, sy, sx+SS, sy+SS, C_SLOT_H);
            hoveredSlot = slot;
            hoveredName = entry != null
                ? "§f" + entry.displayName() + " §8x" + entry.count() + " §7[" + slot + "]"
                : "§8Vide [" + slot + "]";
        }

        if (entry != null) {
            // An exception while parsing the id or building the stack draws a red question mark in
            // place of the icon, so the rest of the frame still renders.
            try {
                class_2960 id = class_2960.method_60654(entry.itemId());
                class_1792 item = class_7923.field_41178.method_10223(id);
                class_1799 stack = new class_1799(item, entry.count());
                ctx.method_51427(stack, sx+1, sy+1);
                ctx.method_51431(this.field_22793, stack, sx+1, sy+1);
            } catch (Exception e) {
                ctx.method_27535(this.field_22793, class_2561.method_43470("§c?"), sx+4, sy+4, 0xFFFF4444);
            }
        }

        // Bordure
        ctx.method_25294(sx, sy, sx+SS, sy+1, 0xFF2A3555);
        // Drawn after the item, with lighter top and left edges and darker bottom and right edges
        // framing the icon.
        ctx.method_25294(sx, sy+SS-1, sx+SS, sy+SS, 0xFF1A2035);
        ctx.method_25294(sx, sy, sx+1, sy+SS, 0xFF2A3555);
        ctx.method_25294(sx+SS-1, sy, sx+SS, sy+SS, 0xFF1A2035);
    }

    private void small(class_332 ctx, String t, int x, int y, int c) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(0.85f, 0.85f, 1f);
        // Positions are divided by the scale so the text lands near the requested point once
        // scaled. For example, x = 100 gives 117, and 117 * 0.85 ≈ 99.5. Push and pop keep the
        // scale from affecting later drawing.
        ctx.method_27535(this.field_22793, class_2561.method_43470(t), (int)(x/0.85f), (int)(y/0.85f), c);
        ctx.method_51448().method_22909();
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Escape reopens the parent screen instead of closing outright; other keys go to the base
        // handler.
        if (key == GLFW.GLFW_KEY_ESCAPE) { class_310.method_1551().method_1507(parent); return true; }
        return super.method_25404(key, scan, mods);
    }
}
