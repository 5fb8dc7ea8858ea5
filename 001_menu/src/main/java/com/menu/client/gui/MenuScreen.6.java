package com.menu.client.gui;

import com.menu.network.MenuNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

@Environment(EnvType.CLIENT)
public class MenuScreen extends class_437 {

    /**
     * One scroll offset per page, indexed by page number; this file uses slot 11 for extensions
     * and slot 10 for patchnotes.
     */
    private final int[] pageScrollY  = new int[12];

    public static String MY_RANK = "";

    // ── Patchnotes ───────────────────────────────────────────────────────────
    public static final List<MenuNetwork.PatchnoteEntry> PATCHNOTE_LIST  = new ArrayList<>();

    // ── Extensions ────────────────────────────────────────────────────────────
    public static final List<MenuNetwork.ExtCmdEntry>    EXT_COMMANDS  = new ArrayList<>();
    private final Map<String, Boolean>                   extGroupCollapsed = new HashMap<>();
    private MenuNetwork.ExtCmdEntry                      selectedExtCmd    = null;

    private void drawExtensionsPage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        int P = pad(); int rh = rowH();
        int contentTop = ly + topH() * 2 + P; int available = ch - contentTop - P;
        // The list takes 58% of the content width; the detail pane fills what remains to the right
        // edge minus padding.
        int listW = (int)(cw * 0.58); int detailX = cx + listW + P; int detailW = lx + W() - detailX - P;
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, 0xFF30363D);
        // Counts distinct mod ids, so several commands from one mod count once.
        int nbMods = EXT_COMMANDS.isEmpty() ? 0 : (int) EXT_COMMANDS.stream().map(MenuNetwork.ExtCmdEntry::modId).distinct().count();
        drawSmallText(ctx, "§f🧩 Extensions", cx + P, ly + topH() + (topH() - 8) / 2, 0xFFE6EDF3);
        String badge = EXT_COMMANDS.size() + " cmd · " + nbMods + " mod(s)";
        drawSmallText(ctx, "§8" + badge, lx + W() - P - field_22793.method_1727(badge) - 2, ly + topH() + (topH() - 8) / 2, 0xFF8B949E);
        ctx.method_25294(cx + listW, contentTop, cx + listW + 1, ch - P, 0xFF30363D);
        ctx.method_44379(cx, contentTop, cx + listW, ch - P);
        if (EXT_COMMANDS.isEmpty()) { drawSmallText(ctx, "§7Aucun mod externe détecté.", cx + P, contentTop + 8, 0xFF8B949E); }
        else {
            LinkedHashMap<String, List<MenuNetwork.ExtCmdEntry>> groups = new LinkedHashMap<>();
            // Groups are keyed by id plus name joined with "§§". LinkedHashMap keeps mods in the
            // order their first command arrives.
            for (MenuNetwork.ExtCmdEntry e : EXT_COMMANDS) groups.computeIfAbsent(e.modId() + "§§" + e.modName(), k -> new ArrayList<>()).add(e);
            // Rows start above the list top by the scroll offset; those scrolled off are still
            // laid out so the total height stays correct.
            int iy = contentTop - pageScrollY[11];
            for (Map.Entry<String, List<MenuNetwork.ExtCmdEntry>> gEntry : groups.entrySet()) {
                // The split limit of 2 keeps any later "§§" inside the mod name; without a second
                // part, the id doubles as the name.
                String[] gKey = gEntry.getKey().split("§§", 2); String modId = gKey[0]; String modName = gKey.length > 1 ? gKey[1] : modId;
                // Collapse state is keyed by mod id alone and defaults to expanded.
                List<MenuNetwork.ExtCmdEntry> cmds = gEntry.getValue(); boolean collapsed = extGroupCollapsed.getOrDefault(modId, false);
                boolean ghov = mx >= cx && mx < cx + listW && my >= iy && my < iy + rh + 2;
                ctx.method_25294(cx, iy, cx + listW, iy + rh + 2, ghov ? 0x18FFFFFF : 0xFF0C1018);
                ctx.method_25294(cx, iy + rh + 1, cx + listW, iy + rh + 2, 0xFF30363D);
                drawSmallText(ctx, collapsed ? "§8▸" : "§8▾", cx + P, iy + (rh - 8) / 2, 0xFF3D444D);
                drawSmallText(ctx, "§f§l" + modName, cx + P + 14, iy + (rh - 8) / 2, 0xFFE6EDF3);
                String cntBadge = cmds.size() + " cmd"; int bw = field_22793.method_1727(cntBadge) + 6;
                ctx.method_25294(cx + listW - bw - P - 2, iy + (rh - 10) / 2, cx + listW - P - 2, iy + (rh - 10) / 2 + 10, 0xFF1C2128);
                drawSmallText(ctx, "§8" + cntBadge, cx + listW - bw - P + 1, iy + (rh - 10) / 2 + 1, 0xFF8B949E);
                // The group header takes rh + 2 for its band plus 2 px of spacing before the first
                // command.
                iy += rh + 4;
                if (!collapsed) {
                    for (MenuNetwork.ExtCmdEntry cmd : cmds) {
                        // Selection matches on command name only, so commands with the same name
                        // in different mods all highlight together.
                        boolean sel = selectedExtCmd != null && selectedExtCmd.name().equals(cmd.name());
                        boolean hov = !sel && mx >= cx && mx < cx + listW && my >= iy && my < iy + rh;
                        if (sel) { ctx.method_25294(cx, iy, cx + listW, iy + rh, 0x3358A6FF); ctx.method_25294(cx, iy, cx + 3, iy + rh, 0xFF58A6FF); }
                        else if (hov) ctx.method_25294(cx, iy, cx + listW, iy + rh, 0x18FFFFFF);
                        ctx.method_25294(cx + P + 8, iy + (rh - 5) / 2, cx + P + 13, iy + (rh - 5) / 2 + 5, sel ? 0xFF58A6FF : 0xFF30363D);
                        drawSmallText(ctx, (sel ? "§f" : "§7") + "/" + cmd.name(), cx + P + 17, iy + (rh - 8) / 2, sel ? 0xFFE6EDF3 : 0xFF8B949E);
                        if (cmd.hasHelp()) { String hBadge = "help"; int hw = field_22793.method_1727(hBadge) + 4; ctx.method_25294(cx + listW - hw - P - 2, iy + (rh - 8) / 2, cx + listW - P - 2, iy + (rh - 8) / 2 + 8, 0xFF1A3A1A); drawSmallText(ctx, "§a" + hBadge, cx + listW - hw - P, iy + (rh - 8) / 2, 0xFF3FB950); }
                        ctx.method_25294(cx, iy + rh - 1, cx + listW, iy + rh, 0xFF3D444D); iy += rh;
                    }
                    iy += 2;
                }
            }
            // Adding the scroll back gives the full list height regardless of the current offset,
            // so the clamp and scrollbar see the same value at any scroll position.
            int totalH = iy + pageScrollY[11] - contentTop; clampPageScroll(11, totalH, available);
            // Thumb height scales as available²/totalH with a 20 px floor, e.g. 200 visible of 800
            // gives 50. Its offset is scroll·(available−sbH)/(totalH−available), e.g. scroll 300
            // gives 300·150/600 = 75. The long cast keeps the product from overflowing, and
            // Math.max(1, …) guards against dividing by zero.
            if (totalH > available) { int sbH = Math.max(20, available * available / Math.max(1, totalH)); int sbY = contentTop + (int)((long) pageScrollY[11] * (available - sbH) / Math.max(1, totalH - available)); ctx.method_25294(cx + listW - 3, contentTop, cx + listW - 1, contentTop + available, 0xFF30363D); ctx.method_25294(cx + listW - 3, sbY, cx + listW - 1, sbY + sbH, 0xFF58A6FF); }
        }
        ctx.method_44380();
        if (selectedExtCmd != null) {
            int dy = contentTop + 4; MenuNetwork.ExtCmdEntry ec = selectedExtCmd;
            ctx.method_25294(detailX, dy, lx + W() - P, dy + 1, 0xFF58A6FF); dy += 6;
            drawSmallText(ctx, "§f§l/" + ec.name(), detailX, dy, 0xFF58A6FF); dy += 14;
            drawSmallText(ctx, "§8MOD", detailX, dy, 0xFF3D444D); dy += 12;
            drawSmallText(ctx, "§7" + ec.modName(), detailX, dy, 0xFF8B949E); dy += 14;
            ctx.method_25294(detailX, dy, lx + W() - P, dy + 1, 0xFF30363D); dy += 8;
            drawSmallText(ctx, "§8USAGE", detailX, dy, 0xFF3D444D); dy += 12;
            // Wrap width and draw coordinates are divided by sc() because these lines are drawn in
            // that scaled space, unlike drawSmallText calls that take unscaled positions.
            for (class_5481 wl : field_22793.method_1728(class_2561.method_43470("§7" + ec.usage()), (int)(detailW / sc())))
            { ctx.method_51430(field_22793, wl, (int)(detailX / sc()), (int)(dy / sc()), 0xFF8B949E, false); dy += rh; }
            dy += 4; ctx.method_25294(detailX, dy, lx + W() - P, dy + 1, 0xFF30363D); dy += 8;
            drawSmallText(ctx, "§8DESCRIPTION", detailX, dy, 0xFF3D444D); dy += 12;
            for (class_5481 wl : field_22793.method_1728(class_2561.method_43470("§7" + ec.description()), (int)(detailW / sc())))
            { ctx.method_51430(field_22793, wl, (int)(detailX / sc()), (int)(dy / sc()), 0xFF8B949E, false); dy += rh; }
            dy += 8;
            if (!ec.subs().isEmpty()) {
                ctx.method_25294(detailX, dy, lx + W() - P, dy + 1, 0xFF30363D); dy += 8;
                drawSmallText(ctx, "§8SOUS-COMMANDES", detailX, dy, 0xFF3D444D); dy += 12;
                // Sub-commands stop once the next row would cross the bottom padding; the rest are
                // not shown.
                for (String sub : ec.subs()) { if (dy + rh > ch - P) break; drawSmallText(ctx, "§7▸ §f" + sub, detailX, dy, 0xFF8B949E); dy += rh + 1; }
                dy += 6;
            }
            // The execute button is drawn only when a full rh + 6 row plus margin still fits above
            // the bottom.
            if (dy + rh + 8 < ch - P) {
                boolean exHov1 = mx >= detailX && mx < lx + W() - P && my >= dy && my < dy + rh + 6;
                ctx.method_25294(detailX, dy, lx + W() - P, dy + rh + 6, exHov1 ? 0xFF58A6FF : 0xFF1C2128);
                ctx.method_25294(detailX, dy, lx + W() - P, dy + 1, 0xFF58A6FF);
                // Formatting codes are stripped before measuring so the label is centred on its
                // visible text.
                String exLbl = "§fExécuter  /" + ec.name(); int etw = field_22793.method_1727(exLbl.replaceAll("§.", ""));
                drawSmallText(ctx, exLbl, detailX + (detailW - etw) / 2, dy + (rh + 6 - 8) / 2, exHov1 ? 0xFF0D1117 : 0xFFE6EDF3);
            }
        } else { drawSmallText(ctx, "§7Sélectionne une commande.", detailX, contentTop + 8, 0xFF8B949E); }
    }

    private void drawPatchnotePage(class_332 ctx, int lx, int ly, int cx, int cw, int ch, int mx, int my) {
        int P = pad(); int rh = rowH(); int contentTop = ly + topH() * 2 + P; int available = ch - contentTop - P;
        ctx.method_25294(cx, ly + topH(), lx + W(), ly + topH() * 2, 0xFF1C2128);
        ctx.method_25294(cx, ly + topH() * 2 - 1, lx + W(), ly + topH() * 2, 0xFF30363D);
        // The first entry is treated as the newest: its version goes in the title and it alone
        // gets the LATEST tag.
        String latestVer = (!PATCHNOTE_LIST.isEmpty() && !PATCHNOTE_LIST.get(0).version().isEmpty()) ? "  §8v" + PATCHNOTE_LIST.get(0).version() : "";
        ctx.method_27535(field_22793, class_2561.method_43470("§fPatchnote" + latestVer), cx + P, ly + topH() + (topH() - 8) / 2, 0xFFE6EDF3);
        String cb = PATCHNOTE_LIST.size() + " patchnote(s)";
        drawSmallText(ctx, "§8" + cb, lx + W() - P - field_22793.method_1727(cb) - 2, ly + topH() + (topH() - 8) / 2, 0xFF8B949E);
        // Only the FONDATEUR rank sees the compose button, and it pushes the list top down by its
        // height plus padding.
        if ("FONDATEUR".equals(MY_RANK)) {
            int bw = 160; int bh = rh + 4; int bx2 = lx + W() - P - bw; boolean hov2 = mx >= bx2 && mx < bx2 + bw && my >= contentTop && my < contentTop + bh;
            ctx.method_25294(bx2, contentTop, bx2 + bw, contentTop + bh, hov2 ? 0xFF58A6FF : 0xFF1C2128); ctx.method_25294(bx2, contentTop, bx2 + bw, contentTop + 1, 0xFF58A6FF);
            drawSmallText(ctx, "§f  Rediger un patchnote", bx2 + 8, contentTop + (bh - 8) / 2, hov2 ? 0xFF0D1117 : 0xFFE6EDF3);
            contentTop += bh + P;
        }
        ctx.method_44379(cx, contentTop, lx + W(), ch - P);
        int ty = contentTop - pageScrollY[10]; int lineH = rh + 2; int maxW = (int)((cw - P * 4) / sc());
        if (PATCHNOTE_LIST.isEmpty()) { drawSmallText(ctx, "§7Aucune patchnote disponible.", cx + P, contentTop + 8, 0xFF8B949E); }
        else {
            for (int pi = 0; pi < PATCHNOTE_LIST.size(); pi++) {
                // The separator is drawn only inside the visible band, but ty always advances so
                // the total height covers every entry.
                MenuNetwork.PatchnoteEntry pn = PATCHNOTE_LIST.get(pi); if (pi > 0) { if (ty > contentTop - 4 && ty < ch) ctx.method_25294(cx + P, ty, lx + W() - P, ty + 1, 0xFF30363D); ty += 9; }
                boolean isNew = (pi == 0);
                // The header is drawn only when it lies near the viewport, with a margin of two
                // rows above and 20 px below.
                if (ty > contentTop - rh * 2 && ty < ch + 20) {
                    ctx.method_25294(cx + P, ty, lx + W() - P, ty + rh + 6, 0xFF131920); ctx.method_25294(cx + P, ty, cx + P + 3, ty + rh + 6, isNew ? 0xFF58A6FF : 0xFF30363D);
                    int hx2 = cx + P + 8;
                    if (isNew) { ctx.method_25294(hx2, ty + 2, hx2 + 44, ty + rh + 4, 0xFF1A3A2A); drawSmallText(ctx, "§a LATEST", hx2 + 2, ty + (rh + 6 - 8) / 2 - 1, 0xFF3FB950); hx2 += 50; }
                    String hdr = (pn.version().isEmpty() ? "" : "§8v" + pn.version() + "  ") + "§8" + pn.date() + (pn.author().isEmpty() ? "" : " §7par §f" + pn.author());
                    drawSmallText(ctx, hdr, hx2, ty + (rh + 6 - 8) / 2, 0xFF8B949E);
                    if ("FONDATEUR".equals(MY_RANK)) {
                        int btnY = ty + (rh + 6 - 10) / 2; int ex = lx + W() - P - 50; boolean eH = mx >= ex && mx < ex + 22 && my >= btnY && my < btnY + 10;
                        ctx.method_25294(ex, btnY, ex + 22, btnY + 10, eH ? 0xFF58A6FF : 0xFF1C2128); ctx.method_25294(ex, btnY, ex + 22, btnY + 1, eH ? 0xFFE6EDF3 : 0xFF30363D); drawSmallText(ctx, "§f Edit", ex + 3, btnY + 1, eH ? 0xFF0D1117 : 0xFF8B949E);
                        int dx = lx + W() - P - 24; boolean dH = mx >= dx && mx < dx + 20 && my >= btnY && my < btnY + 10;
                        ctx.method_25294(dx, btnY, dx + 20, btnY + 10, dH ? 0xFFF85149 : 0xFF1C2128); ctx.method_25294(dx, btnY, dx + 20, btnY + 1, dH ? 0xFFFF6161 : 0xFF30363D); drawSmallText(ctx, "§f Del", dx + 3, btnY + 1, dH ? 0xFF0D1117 : 0xFF8B949E);
                    }
                }
                ty += rh + 10;
                // Content lines are parsed one at a time: a blank line adds half a line, "## " and
                // "# " become headings, and anything else wraps.
                for (String raw : pn.content().split("\n")) {
                    if (raw.isBlank()) { ty += lineH / 2; }
                    else if (raw.startsWith("## ")) { if (ty > contentTop - lineH && ty < ch) drawSmallText(ctx, "§e§l" + raw.substring(3), cx + P + 4, ty, 0xFFFFA657); ty += lineH + 4; }
                    else if (raw.startsWith("# "))  { if (ty > contentTop - lineH && ty < ch) drawSmallText(ctx, "§f§l" + raw.substring(2), cx + P + 4, ty, 0xFFE6EDF3); ty += lineH + 6; }
                    else {
                        // A leading "- " is restyled as a grey bullet; other lines keep their own
                        // formatting codes.
                        String bul = raw.startsWith("- ") ? ("§8- §7" + raw.substring(2)) : raw;
                        for (class_5481 wl : field_22793.method_1728(class_2561.method_43470(bul), maxW)) {
                            if (ty > contentTop - lineH && ty < ch) ctx.method_51430(field_22793, wl, (int)((cx + P + 4) / sc()), (int)(ty / sc()), 0xFF8B949E, false);
                            ty += lineH;
                        }
                    }
                }
                ty += P;
            }
        }
        // Height is measured after the whole layout, with the scroll added back, exactly as on the
        // extensions page.
        ctx.method_44380(); int totalH = ty + pageScrollY[10] - contentTop; clampPageScroll(10, totalH, available);
        if (totalH > available) { int sbH = Math.max(20, available * available / Math.max(1, totalH)); int sbY = contentTop + (int)((long) pageScrollY[10] * (available - sbH) / Math.max(1, totalH - available)); ctx.method_25294(lx + W() - 3, contentTop, lx + W() - 1, contentTop + available, 0xFF30363D); ctx.method_25294(lx + W() - 3, sbY, lx + W() - 1, sbY + sbH, 0xFF58A6FF); }
    }
}
