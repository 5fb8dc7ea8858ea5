/*
 * Shows a player's log entries in a fixed 400×280 panel centred on the screen, newest first, with
 * a search box, a row of filter tabs and a scrollable, clipped list. The search callback and the
 * tab clicks update the shared state in filterIdx, search and scroll, then call rebuild, which
 * refills filtered from allEntries. method_25394 draws rows from filtered, starting at index
 * scroll. Tab widths are computed the same way in method_25394 and method_25402, so clicks land on
 * the drawn tabs. Escape and the back button open parent; the close button passes null instead.
 */
package com.menu.client.gui;

import com.menu.network.MenuNetwork;

import java.util.ArrayList;
import java.util.Collections;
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

@Environment(EnvType.CLIENT)
public class LogsScreen extends class_437 {

    /**
     * Screen that Escape and the back button switch to.
     */
    private final class_437 parent;
    private final String playerName;
    /**
     * Holds the constructor's entries in reverse order, so the last one received is listed first;
     * filtered keeps this order.
     */
    private final List<MenuNetwork.LogPayload.LogEntry> allEntries;

    /**
     * W and H give the panel size and HH the header height; every other coordinate is an offset
     * from the centred panel origin.
     */
    private static final int W = 400, H = 280, HH = 20;
    private static final int FILTER_H = 36;
    private static final int ROW_H = 11;

    // Palette
    private static final int C_BG      = 0xFF0D1117;
    private static final int C_HEADER  = 0xFF090D12;
    private static final int C_FILTER  = 0xFF111820;
    private static final int C_ACCENT  = 0xFF4A90D9;
    private static final int C_DIVIDER = 0xFF1E2535;
    private static final int C_WHITE   = 0xFFE6EDF3;
    private static final int C_GRAY    = 0xFF7D8590;
    private static final int C_DATE    = 0xFF6E7681;

    // Couleurs des badges par type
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

    // Filtres : label affiché → mots-clés types client (séparés par virgule)
    private static final String[][] FILTERS = {
            {"Tout",       null},
            {"Sanction",   "BAN,UNBAN,KICK,MUTE,UNMUTE,WARN"},
            {"Prison",     "JAIL,UNJAIL"},
            {"Chat",       "CHAT"},
            {"Admin",      "ACTION_ADMIN,TÉLÉPORTATION,BROADCAST"},
            {"Gameplay",   "BLOC_POSÉ,BLOC_CASSÉ,MORT,ACHIEVEMENT,GIVE,TUÉ"},
            {"Connexion",  "CONNEXION,DÉCONNEXION"},
            {"Serveur",    "RAW"},
    };

    /**
     * Index into FILTERS; entry 0 has null keywords, which means no type filter.
     */
    private int filterIdx  = 0;
    /**
     * Index in filtered of the first drawn row; it is reset to 0 whenever the filter or the search
     * changes, so it cannot point past a shorter list.
     */
    private int scroll     = 0;
    /**
     * Always stored lowercased, so rebuild can compare it against lowercased entry fields.
     */
    private String search  = "";
    private final List<MenuNetwork.LogPayload.LogEntry> filtered = new ArrayList<>();

    private class_342 searchField;

    public LogsScreen(class_437 parent, String name, List<MenuNetwork.LogPayload.LogEntry> entries) {
        super(class_2561.method_43470("Logs"));
        this.parent     = parent;
        this.playerName = name;
        // The entries are copied before reversing, so the caller's list keeps its order.
        this.allEntries = new ArrayList<>(entries);
        Collections.reverse(allEntries);
    }

    @Override
    public void method_25426() {
        // The panel origin is recomputed from the current screen size here and in each handler
        // below. For example, a width of 854 gives lx = (854 - 400) / 2 = 227.
        int lx = (this.field_22789 - W) / 2;
        int ly = (this.field_22790 - H) / 2;
        searchField = new class_342(field_22793,
                lx + 8, ly + HH + 6, W - 16, 12, class_2561.method_43470(""));
        searchField.method_47404(class_2561.method_43470("§8Rechercher dans les logs..."));
        searchField.method_1858(false);
        // Each text change lowercases the query, moves back to the top and refilters.
        searchField.method_1863(t -> { search = t.toLowerCase(); scroll = 0; rebuild(); });
        method_25429(searchField);

        method_37063(class_4185.method_46430(class_2561.method_43470("§7← Retour"),
                b -> class_310.method_1551().method_1507(parent))
                .method_46433(lx + 4, ly + H - 18).method_46437(60, 12).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("§c✕"),
                b -> class_310.method_1551().method_1507(null))
                .method_46433(lx + W - 14, ly + 3).method_46437(11, 11).method_46431());
        // Fills filtered before the first draw; with filter 0 and an empty search, every entry is
        // kept.
        rebuild();
    }

    private void rebuild() {
        filtered.clear();
        // A null keyword list means any type is accepted.
        String[] allowed = FILTERS[filterIdx][1] == null ? null : FILTERS[filterIdx][1].split(",");
        // An entry is kept only if its type matches the tab and, when the search is non-empty, its
        // date, type or details contain the query. A null type is skipped by the search rather
        // than failing it; for example, "kick" matches type "KICK" after lowercasing.
        for (MenuNetwork.LogPayload.LogEntry e : allEntries) {
            // Filtre par type
            if (allowed != null && !typeMatch(e.type(), allowed)) continue;
            // Recherche
            if (!search.isEmpty()
                    && !e.date().toLowerCase().contains(search)
                    && (e.type() == null || !e.type().toLowerCase().contains(search))
                    && !e.details().toLowerCase().contains(search)) continue;
            filtered.add(e);
        }
    }

    // Vérifie si le type du log correspond à l'un des mots-clés du filtre
    private boolean typeMatch(String t, String[] allowed) {
        // A null type fails every tab except "Tout", because rebuild only calls this method when
        // keywords exist.
        if (t == null) return false;
        String tu = t.toUpperCase();
        for (String keyword : allowed) {
            // The test is substring containment on the uppercased type, not equality. On the
            // Prison tab, "unjail" becomes "UNJAIL", which contains "JAIL", so it matches.
            if (tu.contains(keyword)) return true;
        }
        return false;
    }

    // Override vide : le render de base l'appelle avant les boutons, donc par-dessus le panneau ;
    // le fond est dessiné au début de render()
    @Override
    public void method_25420(class_332 ctx, int mx, int my, float delta) {}

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        int lx = (this.field_22789 - W) / 2;
        int ly = (this.field_22790 - H) / 2;

        // ── Fond principal ─────────────────────────────────────────────────────
        ctx.method_25294(0, 0, field_22789, field_22790, 0xCC000000);
        ctx.method_25294(lx, ly, lx + W, ly + H, C_BG);

        // ── Header ─────────────────────────────────────────────────────────────
        ctx.method_25294(lx, ly, lx + W, ly + HH, C_HEADER);
        ctx.method_25294(lx, ly + HH, lx + W, ly + HH + 1, C_ACCENT);
        // The bracket shows the count of filtered entries against the total.
        sm(ctx, "§fLogs §8— §b" + playerName + " §8[" + filtered.size() + "/" + allEntries.size() + "]",
                lx + 7, ly + 6, C_WHITE);

        // ── Zone recherche ─────────────────────────────────────────────────────
        ctx.method_25294(lx, ly + HH + 1, lx + W, ly + HH + FILTER_H - 14, C_FILTER);
        // The search field is drawn here so that it sits above the filter strip.
        searchField.method_25394(ctx, mx, my, 0);

        // ── Filtres (onglets) ──────────────────────────────────────────────────
        int tabY = ly + HH + FILTER_H - 13;
        // tabY is ly + 43, and a 1px divider sits just above the tabs.
        ctx.method_25294(lx, tabY - 1, lx + W, tabY, C_DIVIDER);
        int bx = lx + 3;
        for (int i = 0; i < FILTERS.length; i++) {
            boolean sel = filterIdx == i;
            // Tab width is the label width scaled by S plus 8px of padding; method_25402 must use
            // the same formula.
            int bw = (int)(field_22793.method_1727(FILTERS[i][0]) * S) + 8;

            if (sel) {
                // A selected tab is an accent rectangle with a dark fill inset by 1px, which
                // leaves an accent border.
                ctx.method_25294(bx - 1, tabY,     bx + bw + 1, tabY + 12, C_ACCENT);
                ctx.method_25294(bx,     tabY + 1, bx + bw,      tabY + 11, 0xFF1A2535);
            } else if (mx >= bx && mx < bx + bw && my >= tabY && my < tabY + 11) {
                ctx.method_25294(bx, tabY, bx + bw, tabY + 11, 0x22FFFFFF);
            }
            sm(ctx, (sel ? "§f" : "§8") + FILTERS[i][0], bx + 4, tabY + 2,
                    sel ? C_WHITE : C_GRAY);
            // 2px gap between tabs.
            bx += bw + 2;
        }

        // ── Colonnes + logs ────────────────────────────────────────────────────
        int listTop = tabY + 12;
        // The list ends 20px above the panel bottom, where the footer starts.
        int listBot = ly + H - 20;

        // Pas de header de colonne — contenu directement

        // ── Contenu ────────────────────────────────────────────────────────────
        ctx.method_44379(lx, listTop, lx + W, listBot);
        // Rows are drawn from index scroll until the next row would no longer fit entirely above
        // listBot.
        int iy = listTop;
        if (filtered.isEmpty()) {
            sm(ctx, "§8Aucun résultat.", lx + 10, listTop + 10, C_GRAY);
        } else {
            for (int i = scroll; i < filtered.size() && iy + ROW_H <= listBot; i++, iy += ROW_H) {
                MenuNetwork.LogPayload.LogEntry e = filtered.get(i);
                boolean hov = mx >= lx && mx < lx + W && my >= iy && my < iy + ROW_H;

                // Fond alterné
                if (i % 2 == 0) ctx.method_25294(lx, iy, lx + W, iy + ROW_H, 0x06FFFFFF);
                // The hover tint is drawn after the alternating stripe, so the two add together on
                // even rows.
                if (hov)        ctx.method_25294(lx, iy, lx + W, iy + ROW_H, 0x11FFFFFF);

                // Date courte — col 1
                String time = e.date().length() >= 19 ? e.date().substring(11, 19) : e.date();
                // When the date has at least 19 characters, only characters 11 to 18 are shown
                // (the time in a "yyyy-MM-dd HH:mm:ss" layout); shorter dates are shown whole.
                sm(ctx, time, lx + 3, iy + 1, C_DATE);

                // Badge type — col 2
                int badgeX = lx + 52;
                String badge = badge(e.type());
                int bc = badgeColor(e.type());
                // The badge background is the scaled badge width plus 4px, and the message starts
                // 2px after it.
                ctx.method_25294(badgeX, iy, badgeX + (int)(field_22793.method_1727(badge) * S) + 4, iy + ROW_H, 0x18FFFFFF);
                sm(ctx, badge, badgeX + 2, iy + 1, bc);

                // Message — col 3
                int msgX = badgeX + (int)(field_22793.method_1727(badge) * S) + 6;
                // The remaining width is divided by S because clip measures the text at unscaled
                // width, while sm draws it scaled down.
                int maxPx = (int)((lx + W - msgX - 6) / S);
                String msg = clip(e.details(), maxPx);
                sm(ctx, "§7" + msg, msgX, iy + 1, C_WHITE);
            }
        }
        // Closes the clipping region opened by method_44379, so later drawing is no longer limited
        // to the list area.
        ctx.method_44380();

        // Scrollbar
        int vis = (listBot - listTop) / ROW_H;
        // The scrollbar appears only when there are more entries than rows that fit. For example,
        // a list 200px high gives vis 18; with 36 entries the thumb is 100px, maxS is 18, and at
        // scroll 9 the thumb sits at listTop + 50.
        if (filtered.size() > vis) {
            int th = Math.max(10, (listBot - listTop) * vis / filtered.size());
            int maxS = Math.max(1, filtered.size() - vis);
            int ty = listTop + (listBot - listTop - th) * scroll / maxS;
            ctx.method_25294(lx + W - 2, listTop, lx + W, listBot, 0xFF1A2030);
            ctx.method_25294(lx + W - 2, ty,      lx + W, ty + th,  C_ACCENT);
        }

        // ── Footer ─────────────────────────────────────────────────────────────
        ctx.method_25294(lx, ly + H - 20, lx + W, ly + H - 19, C_DIVIDER);
        ctx.method_25294(lx, ly + H - 19, lx + W, ly + H,       C_HEADER);

        // ── Tooltip date ───────────────────────────────────────────────────────
        int ttY = listTop;
        // This repeats the row walk after the footer, so the full-date tooltip draws over
        // everything. It appears when the cursor is in the time column, between lx + 3 and lx +
        // 52.
        for (int i = scroll; i < filtered.size() && ttY + ROW_H <= listBot; i++, ttY += ROW_H) {
            if (mx >= lx + 3 && mx < lx + 52 && my >= ttY && my < ttY + ROW_H) {
                String fd = filtered.get(i).date();
                int tw = (int)(field_22793.method_1727(fd) * S) + 6;
                ctx.method_25294(mx, my - 12, mx + tw,   my,      0xDD0A0D13);
                ctx.method_25294(mx, my - 12, mx + tw,   my - 11, C_ACCENT);
                sm(ctx, fd, mx + 3, my - 10, C_GRAY);
            }
        }

        // Calling super last draws the buttons over the panel; this relies on the empty
        // method_25420 above.
        super.method_25394(ctx, mx, my, dt);
    }

    // Badge court (max 6 chars)
    private String badge(String t) {
        // A missing type is shown as "INFO".
        if (t == null) return "INFO";
        return switch (t.toUpperCase()) {
            case "CONNEXION"    -> "JOIN";
            case "DÉCONNEXION"  -> "QUIT";
            case "ACTION_ADMIN","TÉLÉPORTATION" -> "ADMIN";
            case "BLOC_POSÉ"    -> "PLACE";
            case "BLOC_CASSÉ"   -> "BREAK";
            case "RAW"          -> "SRV";
            // Unmapped types are cut to 6 characters, so "ACHIEVEMENT" becomes "ACHIEV".
            default -> t.length() > 6 ? t.substring(0, 6) : t;
        };
    }

    private int badgeColor(String t) {
        if (t == null) return COL_INFO;
        String u = t.toUpperCase();
        // The first matching test wins, so order matters: "UNBAN" contains "BAN" and gets the
        // error colour, and "UNMUTE" gets the warning colour.
        if (u.contains("ERROR") || u.contains("BAN") || u.contains("KICK") || u.contains("MORT"))  return COL_ERR;
        if (u.contains("WARN")  || u.contains("MUTE")) return COL_WARN_L;
        if (u.contains("JAIL"))   return COL_JAIL;
        // "DÉCONNEXION" contient "CONNEXION" : tester la déconnexion d'abord
        if (u.contains("QUIT")  || u.contains("DÉCONNEXION")) return COL_QUIT;
        if (u.contains("JOIN")  || u.contains("CONNEXION")) return COL_JOIN;
        if (u.contains("CHAT"))   return COL_CHAT;
        if (u.contains("ADMIN") || u.contains("BROADCAST")) return COL_ADMIN;
        if (u.contains("BLOC")  || u.contains("MORT") || u.contains("GIVE") || u.contains("ACHIEVEMENT")) return COL_GAME;
        if (u.equals("RAW")     || u.contains("INFO")) return COL_INFO;
        if (u.contains("DEBUG")) return COL_DEBUG;
        return COL_INFO;
    }

    /**
     * A § and the character after it are copied without being measured. After each visible
     * character, the text with codes stripped is measured, and once it is wider than maxPx the
     * last character is replaced by "…". A lone § at the end is treated as a visible character.
     */
    private String clip(String s, int maxPx) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '§' && i + 1 < s.length()) {
                sb.append(s, i, i + 2); i++;
            } else {
                sb.append(s.charAt(i));
                String vis = sb.toString().replaceAll("§.", "");
                if (field_22793.method_1727(vis) > maxPx)
                    return sb.substring(0, sb.length() - 1) + "…";
            }
        }
        return sb.toString();
    }

    /**
     * Text scale used by sm and by the width math.
     */
    private static final float S = 0.8f;

    /**
     * Coordinates are divided by S before scaling, so callers pass unscaled screen positions; the
     * push and pop around the draw keep the scale from leaking into later drawing.
     */
    private void sm(class_332 ctx, String txt, int x, int y, int col) {
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(S, S, 1f);
        ctx.method_27535(field_22793, class_2561.method_43470(txt), (int)(x/S), (int)(y/S), col);
        ctx.method_51448().method_22909();
    }

    @Override
    public boolean method_25402(double mx, double my, int btn) {
        int lx = (this.field_22789 - W) / 2;
        int ly = (this.field_22790 - H) / 2;
        // The tab geometry is the same as in method_25394. A hit selects that tab, resets scroll,
        // refilters and consumes the click; anything else goes to super.
        int tabY = ly + HH + FILTER_H - 13;
        int bx = lx + 3;
        for (int i = 0; i < FILTERS.length; i++) {
            int bw = (int)(field_22793.method_1727(FILTERS[i][0]) * S) + 8;
            if (mx >= bx && mx < bx + bw && my >= tabY && my < tabY + 11) {
                filterIdx = i; scroll = 0; rebuild(); return true;
            }
            bx += bw + 2;
        }
        return super.method_25402(mx, my, btn);
    }

    @Override
    public boolean method_25401(double mx, double my, double hx, double vy) {
        // listTop here is HH + FILTER_H below the panel top. Each event moves scroll by one row,
        // kept within 0 to maxS, and the event is always reported as handled.
        int listTop = (this.field_22790-H)/2 + HH + FILTER_H;
        int listBot = (this.field_22790-H)/2 + H - 20;
        int vis = (listBot - listTop) / ROW_H;
        int maxS = Math.max(0, filtered.size() - vis);
        if      (vy < 0 && scroll < maxS) scroll++;
        else if (vy > 0 && scroll > 0)    scroll--;
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Escape opens parent instead of closing every screen, which is what the ✕ button does.
        if (key == GLFW.GLFW_KEY_ESCAPE) { class_310.method_1551().method_1507(parent); return true; }
        // While searchField reports method_25370, keys go to it first; those it leaves (Tab) reach
        // super.
        if (searchField != null && searchField.method_25370() && searchField.method_25404(key, scan, mods)) return true;
        return super.method_25404(key, scan, mods);
    }
}
