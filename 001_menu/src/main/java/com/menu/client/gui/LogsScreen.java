/*
 * Shows one player's log entries in a fixed 400×280 panel centered on the screen, with a search
 * field, type filter tabs, a scrollable list drawn at 0.8 text scale, and a text export. The
 * constructor keeps a reversed copy of the entries. rebuild derives the filtered list from that
 * copy each time the tab or the search text changes, and both render and exportLogs read the
 * filtered list. scroll is the index of the first filtered entry drawn, and tab or search changes
 * reset it to 0. Render and the click handler each compute the tab geometry on their own, so the
 * two must be changed together.
 */
package com.menu.client.gui;

import com.menu.network.MenuNetwork;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

/**
 * Visionneuse de logs compacte — tout doit tenir dans 400×280 non-scalé.
 * Échelle texte = 0.8 pour afficher plus de contenu.
 */
@Environment(EnvType.CLIENT)
public class LogsScreen extends class_437 {

    private final class_437   parent;
    private final String   playerName;
    /**
     * A copy is taken in the constructor and reversed, so the list shows entries in the opposite
     * order to the one received and the caller's list is left untouched.
     */
    private final List<MenuNetwork.LogPayload.LogEntry> allEntries;

    // ── Layout (non-scalé) ───────────────────────────────────────────────────
    private static final int W        = 400;
    private static final int H        = 280;
    private static final int HH       = 20;   // header hauteur
    private static final int FILTER_H = 36;   // barre recherche + tabs totale
    /**
     * With these constants the list spans 205 pixels, so 205 / 11 = 18 rows are visible.
     */
    private static final int ROW_H    = 11;

    // ── Couleurs ─────────────────────────────────────────────────────────────
    private static final int C_BG      = 0xFF0D1117;
    private static final int C_HEADER  = 0xFF090D12;
    private static final int C_FILTER  = 0xFF111820;
    private static final int C_ACCENT  = 0xFF4A90D9;
    private static final int C_DIVIDER = 0xFF1E2535;
    private static final int C_WHITE   = 0xFFE6EDF3;
    private static final int C_GRAY    = 0xFF7D8590;
    private static final int C_DATE    = 0xFF6E7681;

    private static final int COL_JAIL  = 0xFFF0883E;
    private static final int COL_JOIN  = 0xFF3FB950;
    private static final int COL_QUIT  = 0xFF7D8590;
    private static final int COL_CHAT  = 0xFF58A6FF;
    private static final int COL_ADMIN = 0xFFBC8CFF;
    private static final int COL_GAME  = 0xFF39D353;
    private static final int COL_ERR   = 0xFFFF6B6B;
    private static final int COL_WARN_L= 0xFFE3B341;
    private static final int COL_INFO  = 0xFF8B949E;
    private static final int COL_DEBUG = 0xFF484F58;

    // ── Filtres ───────────────────────────────────────────────────────────────
    private static final String[][] FILTERS = {
            {"Tout",       null},
            {"Sanction",   "BAN,UNBAN,KICK,MUTE,UNMUTE,WARN"},
            {"Prison",     "JAIL,UNJAIL"},
            {"Chat",       "CHAT"},
            {"Admin", "ACTION_ADMIN,TÉLÉPORTATION,BROADCAST"},
            {"Gameplay",   "BLOC_POSÉ,BLOC_CASSÉ,MORT,ACHIEVEMENT,GIVE,TUÉ"},
            {"Connexion",  "CONNEXION,DÉCONNEXION"},
            {"Serveur",    "RAW"},
    };
    /**
     * filterIdx indexes FILTERS. A null second column means no type filter, and the other columns
     * are comma lists matched against entry types by substring.
     */
    private int filterIdx = 0;
    private int scroll    = 0;
    /**
     * search is always lowercase because the field listener lowercases it before storing.
     */
    private String search = "";

    private final List<MenuNetwork.LogPayload.LogEntry> filtered = new ArrayList<>();
    private class_342 searchField;

    /**
     * S scales every string drawn through sm, and widths measured with the font are multiplied by
     * S to match.
     */
    private static final float S = 0.8f; // échelle texte

    public LogsScreen(class_437 parent, String name, List<MenuNetwork.LogPayload.LogEntry> entries) {
        super(class_2561.method_43470("Logs"));
        this.parent     = parent;
        this.playerName = name;
        // The reversal happens once here, so rebuild and export keep the reversed order.
        this.allEntries = new ArrayList<>(entries);
        Collections.reverse(this.allEntries);
    }

    @Override
    public void method_25426() {
        int lx = (field_22789 - W) / 2;
        int ly = (field_22790 - H) / 2;

        searchField = new class_342(field_22793, lx + 8, ly + HH + 6, W - 16, 12,
                class_2561.method_43470(""));
        searchField.method_47404(class_2561.method_43470("§8Rechercher dans les logs..."));
        searchField.method_1858(false);
        // Every edit stores the lowercased term, jumps back to the first row and refilters.
        searchField.method_1863(t -> { search = t.toLowerCase(); scroll = 0; rebuild(); });
        method_25429(searchField);

        method_37063(class_4185.method_46430(class_2561.method_43470("§7← Retour"),
                b -> class_310.method_1551().method_1507(parent))
                .method_46433(lx + 4, ly + H - 18).method_46437(60, 12).method_46431());
        // The back button reopens parent, while this one passes null so no screen is left open.
        method_37063(class_4185.method_46430(class_2561.method_43470("§c✕"),
                b -> class_310.method_1551().method_1507(null))
                .method_46433(lx + W - 14, ly + 3).method_46437(11, 11).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("§a⬇ Export .txt"),
                b -> exportLogs())
                .method_46433(lx + W - 90, ly + H - 18).method_46437(86, 12).method_46431());

        rebuild();
    }

    private void rebuild() {
        filtered.clear();
        // For "Tout", allowed stays null and only the search applies.
        String[] allowed = FILTERS[filterIdx][1] == null ? null : FILTERS[filterIdx][1].split(",");

        for (MenuNetwork.LogPayload.LogEntry e : allEntries) {
            // Example: on the Sanction tab, a "jail" entry fails because "JAIL" contains none of
            // BAN, UNBAN, KICK, MUTE, UNMUTE or WARN.
            if (allowed != null && !typeMatch(e.type(), allowed)) continue;
            if (!search.isEmpty()) {
                // An entry passes the search if its date, type or details contain the term (a null
                // type never matches).
                if (!e.date().toLowerCase().contains(search)
                        && (e.type() == null || !e.type().toLowerCase().contains(search))
                        && !e.details().toLowerCase().contains(search)) continue;
            }
            filtered.add(e);
        }
    }

    private boolean typeMatch(String t, String[] allowed) {
        // A null type fails every tab except "Tout", where typeMatch is never called.
        if (t == null) return false;
        String tu = t.toUpperCase();
        // The test is a substring test on the uppercased type, so "UNBAN" passes through "BAN" as
        // well as through "UNBAN".
        for (String a : allowed) if (tu.contains(a)) return true;
        return false;
    }

    // Override vide : le render de base l'appelle avant les boutons, donc par-dessus le panneau ;
    // le fond est dessiné au début de render()
    @Override public void method_25420(class_332 ctx, int mx, int my, float d) {}

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        int lx = (field_22789 - W) / 2;
        int ly = (field_22790 - H) / 2;

        // Fond
        ctx.method_25294(0, 0, field_22789, field_22790, 0xCC000000);
        ctx.method_25294(lx, ly, lx + W, ly + H, C_BG);

        // ── Header ──
        ctx.method_25294(lx, ly, lx + W, ly + HH, C_HEADER);
        ctx.method_25294(lx, ly + HH, lx + W, ly + HH + 1, C_ACCENT);
        // The bracket shows filtered entries over all entries.
        sm(ctx, "§fLogs §8— §b" + playerName + " §8[" + filtered.size() + "/" + allEntries.size() + "]", lx + 7, ly + 6, C_WHITE);

        // ── Barre recherche + tabs (zone combinée) ──
        ctx.method_25294(lx, ly + HH + 1, lx + W, ly + HH + FILTER_H - 14, C_FILTER);
        searchField.method_25394(ctx, mx, my, 0);

        // Tabs filtres
        int tabY = ly + HH + FILTER_H - 13;
        ctx.method_25294(lx, tabY - 1, lx + W, tabY, C_DIVIDER);
        int bx = lx + 3;
        for (int i = 0; i < FILTERS.length; i++) {
            boolean sel = filterIdx == i;
            // Tab width is the scaled label width plus 8. A 20-pixel label gives 16 + 8 = 24, and
            // the next tab starts 2 pixels later.
            int bw = (int)(field_22793.method_1727(FILTERS[i][0]) * S) + 8;
            if (sel) {
                ctx.method_25294(bx - 1, tabY, bx + bw + 1, tabY + 12, C_ACCENT);
                ctx.method_25294(bx, tabY + 1, bx + bw, tabY + 11, 0xFF1A2535);
            } else if (mx >= bx && mx < bx + bw && my >= tabY && my < tabY + 11) {
                ctx.method_25294(bx, tabY, bx + bw, tabY + 11, 0x22FFFFFF);
            }
            sm(ctx, (sel ? "§f" : "§8") + FILTERS[i][0], bx + 4, tabY + 2, sel ? C_WHITE : C_GRAY);
            bx += bw + 2;
        }

        // ── Liste ──
        int listTop = tabY + 12;
        // listTop is ly + 55 and listBot is ly + 260, just above the footer divider.
        int listBot = ly + H - 20;

        ctx.method_44379(lx, listTop, lx + W, listBot);
        int iy = listTop;

        if (filtered.isEmpty()) {
            sm(ctx, "§8Aucun résultat.", lx + 10, listTop + 10, C_GRAY);
        } else {
            // Drawing starts at scroll and stops once the next row would not fit entirely above
            // listBot.
            for (int i = scroll; i < filtered.size() && iy + ROW_H <= listBot; i++, iy += ROW_H) {
                MenuNetwork.LogPayload.LogEntry e = filtered.get(i);

                boolean hov = mx >= lx && mx < lx + W && my >= iy && my < iy + ROW_H;
                // Stripes depend on the entry's index, not its screen row, so they move with the
                // entries while scrolling.
                if (i % 2 == 0) ctx.method_25294(lx, iy, lx + W, iy + ROW_H, 0x06FFFFFF);
                if (hov)        ctx.method_25294(lx, iy, lx + W, iy + ROW_H, 0x11FFFFFF);

                // Date seulement HH:MM:SS pour gagner de la place
                String time = e.date().length() >= 19 ? e.date().substring(11, 19) : e.date();
                // When the date has at least 19 characters, characters 11 to 18 are shown, which
                // is the time part in a "yyyy-MM-dd HH:mm:ss" layout. Shorter dates are shown
                // whole.
                sm(ctx, time, lx + 3, iy + 1, C_DATE);

                // Badge court
                int badgeX = lx + 52;
                String badge = badge(e.type());
                int bc = badgeColor(e.type());
                ctx.method_25294(badgeX, iy, badgeX + (int)(field_22793.method_1727(badge) * S) + 4, iy + ROW_H, 0x18FFFFFF);
                // badge and badgeColor both accept a null type.
                sm(ctx, badge, badgeX + 2, iy + 1, bc);

                // Message
                int msgX = badgeX + (int)(field_22793.method_1727(badge) * S) + 6;
                // maxPx is in unscaled font pixels. With a 24-pixel badge, msgX is lx + 52 + 19 +
                // 6 = lx + 77, so maxPx = (400 - 77 - 6) / 0.8 = 396.
                int maxPx = (int)((lx + W - msgX - 6) / S);
                String msg = clip(e.details(), maxPx);
                sm(ctx, "§7" + msg, msgX, iy + 1, C_WHITE);
            }
        }
        ctx.method_44380();

        // Scrollbar
        int vis = (listBot - listTop) / ROW_H;
        if (filtered.size() > vis) {
            // Example with 100 entries: the thumb is max(10, 205 × 18 / 100) = 36 pixels high,
            // maxS is 82, and at scroll 41 the thumb starts 169 × 41 / 82 = 84 pixels below
            // listTop.
            int th = Math.max(10, (listBot - listTop) * vis / filtered.size());
            int maxS = Math.max(1, filtered.size() - vis);
            int ty = listTop + (listBot - listTop - th) * scroll / maxS;
            ctx.method_25294(lx + W - 2, listTop, lx + W, listBot, 0xFF1A2030);
            ctx.method_25294(lx + W - 2, ty, lx + W, ty + th, C_ACCENT);
        }

        // ── Footer ──
        ctx.method_25294(lx, ly + H - 20, lx + W, ly + H - 19, C_DIVIDER);
        ctx.method_25294(lx, ly + H - 19, lx + W, ly + H, C_HEADER);

        // ── Tooltip date ──
        int tty = listTop;
        // This loop repeats the row geometry to find the row under the cursor's time column. The
        // full date is drawn just above the cursor, after the list and footer so it sits on top.
        for (int i = scroll; i < filtered.size() && tty + ROW_H <= listBot; i++, tty += ROW_H) {
            if (mx >= lx + 3 && mx < lx + 52 && my >= tty && my < tty + ROW_H) {
                String fd = filtered.get(i).date();
                int tw = (int)(field_22793.method_1727(fd) * S) + 6;
                ctx.method_25294(mx, my - 12, mx + tw, my, 0xDD0A0D13);
                ctx.method_25294(mx, my - 12, mx + tw, my - 11, C_ACCENT);
                sm(ctx, fd, mx + 3, my - 10, C_GRAY);
            }
        }

        // super is called last so the buttons are drawn over the panel.
        super.method_25394(ctx, mx, my, dt); // render des boutons
    }

    // ── Badge court (évite le texte qui déborde) ─────────────────────────────
    private String badge(String t) {
        if (t == null) return "INFO";
        return switch (t.toUpperCase()) {
            case "CONNEXION"      -> "JOIN";
            case "DÉCONNEXION"    -> "QUIT";
            case "ACTION_ADMIN", "TÉLÉPORTATION" -> "ADMIN";
            case "BLOC_POSÉ"     -> "PLACE";
            case "BLOC_CASSÉ"    -> "BREAK";
            case "RAW"           -> "SRV";
            // Types without a mapping are cut to six characters, so "ACHIEVEMENT" shows as
            // "ACHIEV".
            default              -> t.length() > 6 ? t.substring(0, 6) : t;
        };
    }

    private int badgeColor(String t) {
        if (t == null) return COL_INFO;
        String u = t.toUpperCase();
        // The tests are checked in order and the first match wins. "MORT" therefore gets the error
        // color, not the gameplay one, "UNBAN" is red through "BAN", and "UNMUTE" is yellow
        // through "MUTE".
        if (u.contains("ERROR")||u.contains("BAN")||u.contains("KICK")||u.contains("MORT")) return COL_ERR;
        if (u.contains("WARN")||u.contains("MUTE")) return COL_WARN_L;
        if (u.contains("JAIL")) return COL_JAIL;
        // "DÉCONNEXION" contains "CONNEXION", so it is excluded here and falls through to the quit
        // color.
        if (u.contains("JOIN")||(u.contains("CONNEXION")&&!u.contains("DÉCONNEXION")))    return COL_JOIN;
        if (u.contains("QUIT")||u.contains("DÉCONNEXION")) return COL_QUIT;
        if (u.contains("CHAT")) return COL_CHAT;
        if (u.contains("ADMIN")||u.contains("BROADCAST")) return COL_ADMIN;
        if (u.contains("BLOC")||u.contains("MORT")||u.contains("GIVE")||u.contains("ACHIEVEMENT")) return COL_GAME;
        if (u.equals("RAW")||u.contains("INFO")) return COL_INFO;
        if (u.contains("DEBUG")) return COL_DEBUG;
        return COL_INFO;
    }

    // Tronque à maxPx pixels (non-scalés) en tenant compte des codes couleur §X
    private String clip(String s, int maxPx) {
        // clip copies § pairs without measuring them, then after each visible character measures
        // the text with the codes removed.
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '§' && i + 1 < s.length()) { sb.append(s, i, i + 2); i++; continue; }
            sb.append(s.charAt(i));
            // Mesurer sans les codes §x
            String vis = sb.toString().replaceAll("§.", "");
            if (field_22793.method_1727(vis) > maxPx) {
                // The character that crossed the limit is dropped and an ellipsis is appended, so
                // the width can end up slightly above maxPx.
                return sb.substring(0, sb.length() - 1) + "…";
            }
        }
        return sb.toString();
    }

    private void sm(class_332 ctx, String txt, int x, int y, int col) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(S, S, 1f);
        // Coordinates are divided by S before the scale is applied, so they land back at (x, y).
        // For example, x = 100 becomes 125, which draws at 125 × 0.8 = 100.
        ctx.method_27535(field_22793, class_2561.method_43470(txt), (int)(x / S), (int)(y / S), col);
        ctx.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        int lx = (field_22789 - W) / 2;
        int ly = (field_22790 - H) / 2;
        int tabY = ly + HH + FILTER_H - 13;
        int bx = lx + 3;
        for (int i = 0; i < FILTERS.length; i++) {
            int bw = (int)(field_22793.method_1727(FILTERS[i][0]) * S) + 8;
            // The bounds must match the tab geometry in render, otherwise clicks would select the
            // wrong tab.
            if (mx >= bx && mx < bx + bw && my >= tabY && my < tabY + 11) {
                filterIdx = i; scroll = 0; rebuild(); return true;
            }
            bx += bw + 2;
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double hx, double vy) {
        // These bounds also give 204 / 11 = 18 visible rows, the same count as render, which keeps
        // maxS consistent with the scrollbar.
        int listTop = (field_22790 - H) / 2 + HH + FILTER_H;
        int listBot = (field_22790 - H) / 2 + H - HH;
        int vis = (listBot - listTop) / ROW_H;
        int maxS = Math.max(0, filtered.size() - vis);
        // Each wheel event moves one row, held between 0 and maxS. Returning true consumes the
        // event even when nothing moves.
        if (vy < 0 && scroll < maxS) scroll++;
        else if (vy > 0 && scroll > 0) scroll--;
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Escape returns to parent rather than closing. When method_25370 is true for searchField,
        // keys go to it first; those it leaves (Tab) reach super.
        if (key == GLFW.GLFW_KEY_ESCAPE) { class_310.method_1551().method_1507(parent); return true; }
        if (searchField != null && searchField.method_25370() && searchField.method_25404(key, scan, mods)) return true;
        return super.method_25404(key, scan, mods);
    }

    /** Exporte les logs affichés dans un fichier .txt dans MenuMod/logs/ */
    private void exportLogs() {
        try {
            // The path is relative to the working directory, and createDirectories does nothing if
            // it already exists.
            Path dir = Paths.get("MenuMod", "logs");
            Files.createDirectories(dir);
            String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
            // Every character outside letters, digits, underscore and hyphen becomes "_" in the
            // file name.
            String safe = playerName.replaceAll("[^a-zA-Z0-9_\\-]", "_");
            Path file = dir.resolve(safe + "_" + date + ".txt");

            StringBuilder sb = new StringBuilder();
            sb.append("# Logs — ").append(playerName).append(" — ").append(date).append("\n");
            sb.append("# Total : ").append(filtered.size()).append(" entrées\n\n");
            // Only the filtered entries are written, in display order, with § codes stripped from
            // the details.
            for (MenuNetwork.LogPayload.LogEntry e : filtered) {
                String clean = e.details().replaceAll("§.", "");
                sb.append("[").append(e.date()).append("] [").append(e.type()).append("] ").append(clean).append("\n");
            }
            Files.writeString(file, sb.toString());

            // Message dans le chat
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(class_2561.method_43470("§a[Menu] Logs exportés : §f" + file.toString()), false);
            }
        } catch (Exception e) {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(class_2561.method_43470("§c[Menu] Erreur export : " + e.getMessage()), false);
            }
        }
    }
}
