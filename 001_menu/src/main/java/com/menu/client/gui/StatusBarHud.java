/*
 * Draws a row of square status cells at a configured screen position. The row combines custom
 * statuses registered through setStatus with the player's active vanilla effects. Custom statuses
 * persist in an insertion-ordered map until removed. The vanilla map is rebuilt from the player's
 * effect list at the end of every client tick while a player and world exist. Each frame, render
 * lists the custom statuses first and adds vanilla effects only while fewer than MAX_SLOTS entries
 * are present. It then draws the cells, records which cell is under the mouse and draws a tooltip
 * for it.
 */
package com.menu.client.gui;

import com.menu.client.ClientConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4081;
import net.minecraft.class_7923;

/**
 * Barre de statuts affichée à la position configurée.
 * Supporte les statuts personnalisés et les effets vanilla actifs du joueur.
 */
@Environment(EnvType.CLIENT)
public class StatusBarHud {

    // ── Données ──────────────────────────────────────────────────────────────

    /**
     * @param totalSeconds durée totale en secondes (pour la barre de progression), 0 = inconnu
     * @param isVanilla    true si l'effet provient de la complétion vanilla client-side
     * @param tooltipLines tooltip personnalisé (null = tooltip générique)
     */
    @Environment(EnvType.CLIENT)
    public record Status(
        String id,
        String icon,
        String label,
        String description,
        int    color,
        int    secondsLeft,   // <= 0 = permanent
        int    totalSeconds,  // 0 = inconnu → pas de barre
        boolean isVanilla,
        String[] tooltipLines) {}

    // ── État ─────────────────────────────────────────────────────────────────

    private static final Map<String, Status> CUSTOM  = new LinkedHashMap<>();
    /**
     * Keys are the effect's registry id, so each effect type yields one entry.
     */
    private static final Map<String, Status> VANILLA = new LinkedHashMap<>();
    public  static final int MAX_SLOTS  = 12;
    public static final int CELL_SIZE  = 18;
    public static final int CELL_GAP   = 2;
    private static final int BAR_H_PX  = 2;
    /**
     * BAR_W = 12 × 20 - 2 = 238 px. It is used only to clamp the row's X so a full row fits on
     * screen.
     */
    public static final int BAR_W      = MAX_SLOTS * (CELL_SIZE + CELL_GAP) - CELL_GAP;  // 238
    public static final int BAR_H_TOTAL = CELL_SIZE;                                      // 18

    // ── Palette ──────────────────────────────────────────────────────────────
    private static final int C_BENEFIT = 0xFF3FB950;
    private static final int C_HARMFUL = 0xFFF85149;
    private static final int C_NEUTRAL = 0xFF8B949E;

    /**
     * hovered is reset and recomputed on every frame.
     */
    private static int hovered = -1;

    // ── Enregistrement ────────────────────────────────────────────────────────

    public static void register() {
        HudRenderCallback.EVENT.register((ctx, tickDelta) -> render(ctx));
        // Polling needs both the player and the world. Otherwise the last snapshot stays in
        // VANILLA.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (client.field_1724 != null && client.field_1687 != null)
                pollVanillaEffects(client);
        });
    }

    // ── API publique ─────────────────────────────────────────────────────────

    public static void setStatus(String id, String icon, String label,
                                  String desc, int color, int secondsLeft, int totalSeconds) {
        // A null tooltip makes drawTooltip build its own lines from label, description and time.
        setStatus(id, icon, label, desc, color, secondsLeft, totalSeconds, null);
    }

    public static void setStatus(String id, String icon, String label,
                                  String desc, int color, int secondsLeft, int totalSeconds,
                                  String[] tooltipLines) {
        // Exactly -1 removes the status; any other value of zero or below is stored and shown as
        // permanent. Re-putting an existing id keeps its original slot, because LinkedHashMap
        // keeps insertion order on replace.
        if (secondsLeft == -1) {
            CUSTOM.remove(id);
        } else {
            CUSTOM.put(id, new Status(id, icon, label, desc, color, secondsLeft, totalSeconds, false, tooltipLines));
        }
    }

    public static void clear(String id) { CUSTOM.remove(id); }

    // ── Complétion vanilla ───────────────────────────────────────────────────

    private static void pollVanillaEffects(class_310 mc) {
        // The map is cleared before the null check, so no player means no vanilla cells.
        VANILLA.clear();
        if (mc.field_1724 == null) return;
        for (class_1293 inst : mc.field_1724.method_6026()) {
            class_1291 effect = inst.method_5579().comp_349();
            // Nom affiché ; sans traduction, ne garde que la fin de la clé "effect.*"
            String rawName = effect.method_5560().getString();
            // When the text comes back as a raw key, only its last segment is kept. For example,
            // "effect.minecraft.speed" becomes "speed" with icon "S".
            String name = rawName.startsWith("effect.") ? rawName.substring(rawName.lastIndexOf('.') + 1) : rawName;
            String icon = name.length() > 0 ? String.valueOf(name.charAt(0)).toUpperCase() : "?";

            int color;
            String category;
            if (effect.method_18792() == class_4081.field_18271) {
                color = C_BENEFIT; category = "§a✦ Bonus";
            } else if (effect.method_18792() == class_4081.field_18272) {
                color = C_HARMFUL; category = "§c✗ Malus";
            } else {
                color = C_NEUTRAL; category = "§7● Neutre";
            }

            // Ticks are divided by 20 with integer division, so 610 ticks gives 30 s. Setting the
            // total to secsLeft keeps the vanilla bar always full. Under 20 ticks secsLeft is 0,
            // which hides the bar and shows "Permanent" in the tooltip.
            int secsLeft  = inst.method_5584() / 20;
            int totalSecs = Math.max(secsLeft, 1); // vanilla ne donne pas le total directement
            int amp = inst.method_5578();
            // Amplifier 0 adds no suffix; amplifier 1 shows as "niv.2".
            String ampStr = amp > 0 ? " §8(§7niv." + (amp + 1) + "§8)" : "";
            // The map key uses the registry id, while the Status id uses the short display name.
            String key = "vanilla:" + class_7923.field_41174.method_10221(inst.method_5579().comp_349());
            VANILLA.put(key, new Status("vanilla:" + name, icon, name + ampStr,
                category + " — " + name + ampStr, color, secsLeft, totalSecs, true, null));
        }
    }

    // ── Rendu ────────────────────────────────────────────────────────────────

    private static void render(class_332 ctx) {
        class_310 mc = class_310.method_1551();
        // Nothing is drawn without a player, or when that option flag is set.
        if (mc.field_1724 == null || mc.field_1690.field_1842) return;

        List<Status> all = new ArrayList<>();
        all.addAll(CUSTOM.values());
        for (Status s : VANILLA.values()) {
            // Only vanilla entries are capped. Custom statuses are all added even past MAX_SLOTS.
            if (all.size() >= MAX_SLOTS) break;
            all.add(s);
        }
        if (all.isEmpty()) return;

        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        // Each coordinate is clamped so the 238 × 18 bar stays on screen.
        int barX = Math.max(0, Math.min((int)(ClientConfig.get().hudStatusX * sw), sw - BAR_W));
        int barY = Math.max(0, Math.min((int)(ClientConfig.get().hudStatusY * sh), sh - BAR_H_TOTAL));

        // Raw mouse coordinates are rescaled to the scaled screen size used for drawing.
        // Math.max(1, ...) prevents division by zero when the window size reads 0.
        double mx = mc.field_1729.method_1603() * sw / Math.max(1, mc.method_22683().method_4480());
        double my = mc.field_1729.method_1604() * sh / Math.max(1, mc.method_22683().method_4507());

        hovered = -1;
        for (int i = 0; i < all.size(); i++) {
            // For example, cell i = 3 starts at barX + 60.
            int cx = barX + i * (CELL_SIZE + CELL_GAP);  // 20 px par colonne
            int cy = barY;
            boolean over = mx >= cx && mx < cx + CELL_SIZE
                        && my >= cy && my < cy + CELL_SIZE;
            // Cells never overlap, so at most one cell matches.
            if (over) hovered = i;
            drawCell(ctx, mc, all.get(i), cx, cy, over);
        }

        // The tooltip is drawn after all cells so it sits on top of them.
        if (hovered >= 0 && hovered < all.size()) {
            drawTooltip(ctx, mc, all.get(hovered), barX + hovered * (CELL_SIZE + CELL_GAP),
                        barY, (int)mx, (int)my, sw, sh);
        }
    }

    // ── Cellule ──────────────────────────────────────────────────────────────

    private static void drawCell(class_332 ctx, class_310 mc, Status s, int x, int y, boolean onHover) {
        int col = s.color();
        // The hovered cell gets a darker background.
        int bg  = onHover ? 0xCC000000 : 0x99000000;
        ctx.method_25294(x, y, x + CELL_SIZE, y + CELL_SIZE, bg);

        // Bordures
        ctx.method_25294(x,                       y,                          x + CELL_SIZE, y + 1,               col);
        ctx.method_25294(x,                       y + CELL_SIZE - 1,          x + CELL_SIZE, y + CELL_SIZE,       col);
        // Four 1-px rectangles form the outline in the status colour.
        ctx.method_25294(x,                       y,                          x + 1,         y + CELL_SIZE,       col);
        ctx.method_25294(x + CELL_SIZE - 1,       y,                          x + CELL_SIZE, y + CELL_SIZE,       col);

        // Icône centrée
        var font = mc.field_1772;
        int tw = font.method_1727(s.icon());
        ctx.method_27535(font, class_2561.method_43470(s.icon()),
            x + (CELL_SIZE - tw) / 2, y + 4, col);

        // Barre de progression (bas)
        if (s.totalSeconds() > 0 && s.secondsLeft() > 0) {
            // The ratio is capped at 1. For example, 30 of 60 s fills 8 px of the 16-px inner
            // width.
            float ratio = Math.min(1f, (float) s.secondsLeft() / s.totalSeconds());
            int barTop = y + CELL_SIZE - BAR_H_PX - 1;
            ctx.method_25294(x + 1, barTop, x + CELL_SIZE - 1, y + CELL_SIZE - 1, 0x33FFFFFF);  // fond barre
            ctx.method_25294(x + 1, barTop, x + 1 + (int)((CELL_SIZE - 2) * ratio), y + CELL_SIZE - 1, col);
        }
    }

    // ── Tooltip ──────────────────────────────────────────────────────────────

    private static void drawTooltip(class_332 ctx, class_310 mc, Status s,
                                     int cellX, int cellY, int mx, int my, int sw, int sh) {
        var font = mc.field_1772;
        String[] lines;
        // Custom lines fully replace the generated tooltip.
        if (s.tooltipLines() != null) {
            lines = s.tooltipLines();
        } else {
            // For example, 125 s is shown as "2:05".
            int mins = s.secondsLeft() / 60;
            int secs = s.secondsLeft() % 60;
            String timer = s.secondsLeft() > 0
                ? String.format("%d:%02d", mins, secs)
                : "Permanent";
            lines = new String[]{
                "§f§l" + s.label(),
                "§8──────────────────",
                s.description(),
                "§7Durée §8: §6" + timer
            };
        }

        int lineH = 10;
        int pad   = 8;
        int maxW  = 0;
        for (String l : lines) maxW = Math.max(maxW, font.method_1727(l));
        int ttW = maxW + pad * 2;
        // Height is lines × 10 + 10 px. For example, 4 lines give a 50-px box.
        int ttH = lines.length * lineH + pad + 2;

        int ttX = mx + 8;
        // The tooltip flips to the left of the cursor if it would overflow the right edge, then is
        // clamped inside a 2-px margin.
        if (ttX + ttW > sw - 2) ttX = mx - ttW - 4;
        ttX = Math.max(2, Math.min(ttX, sw - ttW - 2));

        int ttY = cellY + CELL_SIZE + 4;
        // 9 px is half a cell. A cell whose middle is below mid-screen gets its tooltip above the
        // cell instead of below.
        if (cellY + 9 > sh / 2) ttY = cellY - ttH - 4;
        ttY = Math.max(2, Math.min(ttY, sh - ttH - 2));

        int col = s.color();
        ctx.method_25294(ttX, ttY, ttX + ttW, ttY + ttH, 0xEE0D1117);
        ctx.method_25294(ttX, ttY,             ttX + ttW, ttY + 1,       col);
        ctx.method_25294(ttX, ttY + ttH - 1,  ttX + ttW, ttY + ttH,   col);
        ctx.method_25294(ttX, ttY,             ttX + 1,   ttY + ttH,   col);
        ctx.method_25294(ttX + ttW - 1, ttY,  ttX + ttW, ttY + ttH,   col);

        // The text starts 5 px below the tooltip's top edge.
        int ty = ttY + 5;
        for (String line : lines) {
            ctx.method_27535(font, class_2561.method_43470(line), ttX + pad, ty, 0xFFE6EDF3);
            ty += lineH;
        }
    }
}
