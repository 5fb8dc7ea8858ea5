/*
 * Full-screen editor for patchnote text, with a version field, a row of buttons that insert §
 * formatting codes at the cursor, a scrolling multi-line text area with mouse and keyboard
 * selection, and a send button. All text lives in one StringBuilder addressed by a flat cursor
 * offset, and lines are recomputed on demand by splitting on newlines with limit -1, so trailing
 * empty lines still count. selectStart is the selection anchor and the selection is the range
 * between it and cursor; -1 means none. Mouse press sets both anchor and cursor, drag moves only
 * the cursor, and release drops an anchor that never moved. Sending trims the fields, posts a
 * SubmitPatchnotePayload carrying editingId, clears editingId and returns to MenuScreen page 10.
 */
package com.menu.client.gui;

import com.menu.network.MenuNetwork;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Editeur de patchnote
 * - Selection texte (shift+fleches, Home/End, drag, Ctrl+A)
 * - Ctrl+C copie, Ctrl+V colle, Ctrl+X coupe
 */
@Environment(EnvType.CLIENT)
class PatchnoteEditorScreen extends class_437 {

    /**
     * Colors are ARGB ints; all use full alpha except C_SEL, whose 0x77 alpha lets the text show
     * through the selection highlight.
     */
    private static final int C_BG      = 0xFF0D1117;
    private static final int C_CARD    = 0xFF161B22;
    private static final int C_ACCENT  = 0xFF58A6FF;
    private static final int C_BORDER  = 0xFF30363D;
    private static final int C_TEXT    = 0xFFE6EDF3;
    private static final int C_MUTED   = 0xFF8B949E;
    private static final int C_FAINT   = 0xFF3C444D;
    private static final int C_GREEN   = 0xFF27C86A;
    private static final int C_DANGER  = 0xFFDA3633;
    private static final int C_SEL     = 0x7758A6FF; // highlight selection
    /**
     * Pixel pitch of one text row, shared by drawing, click hit-testing and the visible-row count
     * (taH()-6)/LINE_H.
     */
    private static final int LINE_H   = 12;

    /**
     * Static and package-visible, so it is set from outside before the editor opens; send() passes
     * it (or "" when null) and then resets it to null.
     */
    static String editingId = null;

    /**
     * cursor is an offset into this buffer, ranging from 0 to content.length() inclusive.
     */
    private final StringBuilder content = new StringBuilder();
    private String version = "1.0.0";
    private int cursor    = 0;
    // Selection : selectStart < 0 = pas de selection
    private int selectStart = -1;
    /**
     * Index of the first drawn line; render clamps it so the last page stays full.
     */
    private int scrollLine  = 0;

    /**
     * Created in method_25426, so render and input handlers rely on that having run first.
     */
    private class_342 versionField;

    /**
     * Reads the clipboard through GLFW using the game window handle; a null result or any
     * exception yields "", so paste treats failure like an empty clipboard.
     */
    private static String getClip() {
        try { long h = class_310.method_1551().method_22683().method_4490(); String s = GLFW.glfwGetClipboardString(h); return s != null ? s : ""; } catch (Exception e) { return ""; }
    }
    /**
     * Any exception is swallowed, so a failed copy leaves no trace.
     */
    private static void setClip(String s) {
        try { long h = class_310.method_1551().method_22683().method_4490(); GLFW.glfwSetClipboardString(h, s); } catch (Exception ignored) {}
    }

    /**
     * Starts from the text and version stored on MenuScreen when they are non-empty, with the
     * cursor at the end of the text.
     */
    PatchnoteEditorScreen() {
        super(class_2561.method_43470("Rediger"));
        if (MenuScreen.PATCHNOTE_CONTENT != null && !MenuScreen.PATCHNOTE_CONTENT.isEmpty())
            content.append(MenuScreen.PATCHNOTE_CONTENT);
        if (MenuScreen.PATCHNOTE_VERSION != null && !MenuScreen.PATCHNOTE_VERSION.isEmpty())
            version = MenuScreen.PATCHNOTE_VERSION;
        cursor = content.length();
    }

    // Layout
    private int pw()     { return Math.min(860, this.field_22789 - 32); }
    /**
     * Height keeps a 16 px margin top and bottom; pw() caps width at 860 with the same side
     * margin, and px() centers it.
     */
    private int ph()     { return this.field_22790 - 32; }
    private int px()     { return (this.field_22789 - pw()) / 2; }
    private int py()     { return 16; }
    private int verY()   { return py() + 26; }
    private int fmtY()   { return verY() + 30; }
    /**
     * Rows stack from the top: title, version 26 px lower, format buttons 30 px lower, text area
     * 26 px lower. Example with screen height 480: ph=448, taTop=98, taH=16+448-98-36=330.
     */
    private int taTop()  { return fmtY() + 26; }
    /**
     * The 36 px left below the text area hold the status lines and the send button.
     */
    private int taH()    { return py() + ph() - taTop() - 36; }

    // Coordonnees
    private int[] posToLC(int pos) {
        String[] ls = content.toString().split("\n", -1);
        int n = 0;
        for (int i = 0; i < ls.length; i++) {
            if (pos >= n && pos <= n + ls[i].length()) return new int[]{ i, pos - n };
            n += ls[i].length() + 1;
        }
        // Only reached when pos is past the end; it clamps to the end of the last line.
        return new int[]{ ls.length - 1, ls[ls.length - 1].length() };
    }

    private int xyToPos(int imx, int imy) {
        String[] ls = content.toString().split("\n", -1);
        // Row from y, measured from the first text baseline at taTop()+4 and offset by scrollLine,
        // then clamped to existing lines.
        int lc = scrollLine + (imy - taTop() - 4) / LINE_H;
        lc = Math.max(0, Math.min(lc, ls.length - 1));
        int lx = px() + 28, colC = ls[lc].length();
        for (int c = 0; c <= ls[lc].length(); c++) {
            // Takes the first prefix whose width passes the pointer. Example with 6 px glyphs and
            // the pointer 7 px into "abc": widths 0 and 6 do not pass 7, 12 does, so the column is
            // 2.
            if (lx + this.field_22793.method_1727(ls[lc].substring(0, c)) > imx) { colC = c; break; }
            colC = c;
        }
        int n = 0;
        // Each earlier line adds its length plus one for its newline.
        for (int i = 0; i < lc; i++) n += ls[i].length() + 1;
        return n + colC;
    }

    // Selection
    private boolean hasSel()  { return selectStart >= 0 && selectStart != cursor; }
    private int  sMin() { return Math.min(selectStart, cursor); }
    private int  sMax() { return Math.max(selectStart, cursor); }
    private String selTxt() { return hasSel() ? content.substring(sMin(), sMax()) : ""; }
    private void   delSel() {
        if (!hasSel()) return;
        content.delete(sMin(), sMax());
        // cursor must take sMin() before selectStart is cleared, otherwise sMin() would read -1.
        cursor = sMin(); selectStart = -1;
    }

    @Override protected void method_25426() {
        // The field is limited to 20 characters and registered as a child so the base screen
        // routes input to it.
        versionField = new class_342(this.field_22793, px() + 10, verY() + 2, 100, 12, class_2561.method_43473());
        versionField.method_1880(20);
        versionField.method_1852(version);
        this.method_25429(versionField);
    }
    @Override public boolean method_25421() { return false; }

    // Boutons formatage : {affichage, prefixe}
    private static final String[][] FMT = {
        { "§f§lB", "§l" }, { "§f§oI", "§o" }, { "§f§nU", "§n" },
        { "§cR",   "§c" }, { "§aV",   "§a" }, { "§bC",   "§b" },
        { "§eJ",   "§e" }, { "§6O",   "§6" }, { "§fBl",  "§f" },
        { "§7Gr",  "§7" },
    };
    // Couleurs de surbrillance pour le feedback visuel des boutons de format
    private static final int[] FMT_COL = {
        C_TEXT, C_TEXT, C_TEXT,
        0xFFFF4444, 0xFF44FF44, 0xFF44DDFF,
        0xFFFFFF44, 0xFFFF9922, 0xFFFFFFFF, 0xFF999999
    };

    /**
     * Index of the last clicked format button and the click time; render highlights it in FMT_COL
     * for 300 ms.
     */
    private int lastFmtBtn = -1;  // dernier bouton clique
    private long lastFmtTime = 0; // timestamp

    @Override
    public void method_25394(class_332 ctx, int mx, int my, float dt) {
        int px = px(), py = py(), pw = pw(), ph = ph();

        // Fond
        ctx.method_25294(0, 0, field_22789, field_22790, C_BG);
        ctx.method_25294(px, py, px + pw, py + ph, C_CARD);
        ctx.method_25294(px, py,          px+pw,   py+2,  C_ACCENT);
        ctx.method_25294(px, py,          px+2,    py+ph, C_BORDER);
        ctx.method_25294(px+pw-2, py,     px+pw,   py+ph, C_BORDER);
        ctx.method_25294(px, py+ph-2,     px+pw,   py+ph, C_BORDER);

        ctx.method_27535(this.field_22793, class_2561.method_43470("§f§l  Rediger un patchnote"), px+10, py+8, C_TEXT);
        // This hit box is repeated in method_25402; both must change together.
        boolean closeH = mx>=px+pw-20&&mx<px+pw-4&&my>=py+4&&my<py+14;
        ctx.method_25294(px+pw-20, py+4, px+pw-4, py+14, closeH ? C_DANGER : 0x44FFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§fX"), px+pw-15, py+5, C_TEXT);

        // Version
        ctx.method_27535(this.field_22793, class_2561.method_43470("§8VERSION"), px+10, verY(), C_FAINT);
        ctx.method_25294(px+8, verY()+11, px+116, verY()+25, C_BG);
        ctx.method_25294(px+8, verY()+11, px+116, verY()+12, C_ACCENT);
        // Repositioned every frame because the layout follows the current screen size.
        versionField.method_46421(px+10); versionField.method_46419(verY()+12);
        versionField.method_25358(104);
        versionField.method_25394(ctx, mx, my, dt);

        // Formatage
        ctx.method_27535(this.field_22793, class_2561.method_43470("§8FORMATAGE  §8[§7B I U couleurs§8]"), px+10, fmtY(), C_FAINT);
        long now = System.currentTimeMillis();
        for (int i = 0; i < FMT.length; i++) {
            // Buttons are 26 px wide at a 29 px pitch; method_25402 uses the same formula for
            // hit-testing.
            int bx = px+10+i*29;
            boolean fmtH = mx>=bx&&mx<bx+26&&my>=fmtY()+12&&my<fmtY()+24;
            // Feedback visuel : bouton clique = surbrillance pendant 300ms
            boolean active = lastFmtBtn == i && (now - lastFmtTime) < 300;
            int bgC = active ? FMT_COL[i] : (fmtH ? 0xFF2D3A4A : 0xFF21262D);
            int brd = active ? FMT_COL[i] : (fmtH ? C_ACCENT  : C_BORDER);
            ctx.method_25294(bx, fmtY()+12, bx+26, fmtY()+24, bgC);
            ctx.method_25294(bx, fmtY()+12, bx+26, fmtY()+13, brd);
            ctx.method_27535(this.field_22793, class_2561.method_43470(FMT[i][0]), bx+4, fmtY()+14, C_TEXT);
        }

        // Textarea
        int tt = taTop(), th = taH();
        ctx.method_25294(px+8, tt, px+pw-8, tt+th, C_BG);
        ctx.method_25294(px+8, tt, px+pw-8, tt+1, C_ACCENT);
        ctx.method_25294(px+8, tt+1, px+11, tt+th, C_ACCENT);
        // Line drawing below is confined to this area until method_44380.
        ctx.method_44379(px+12, tt+2, px+pw-10, tt+th-2);

        String cnt = content.toString(), lines[] = cnt.split("\n", -1);
        // Whole rows that fit, e.g. th=330 gives (330-6)/12 = 27.
        int vis = (th-6)/LINE_H;
        // Wheel and drag can push scrollLine up to lines.length-1; this clamp pulls it back to
        // lines.length-vis on the next frame.
        scrollLine = Math.max(0, Math.min(scrollLine, Math.max(0, lines.length-vis)));
        int[] cl = posToLC(cursor);
        // Blinks with a 500 ms half-period and is hidden while the version field has focus.
        boolean blink = (System.currentTimeMillis()/500)%2==0 && !versionField.method_25370();
        int lx = px+28, n = 0;
        // n starts at the text position of the first drawn line.
        for (int i = 0; i < scrollLine; i++) n += lines[i].length()+1;

        // One row beyond vis is drawn so a partly visible bottom line still appears.
        for (int i = scrollLine; i < lines.length && i < scrollLine+vis+1; i++) {
            int iy = tt+4+(i-scrollLine)*LINE_H;
            // Absolute offsets of this line's start and end, the newline excluded.
            int ls = n, le = n + lines[i].length();

            // Surbrillance selection
            if (hasSel() && sMin() < le + 1 && sMax() > ls) {
                int hs = Math.max(sMin(), ls) - ls, he = Math.min(sMax(), le) - ls;
                hs = Math.max(0, Math.min(hs, lines[i].length()));
                he = Math.max(0, Math.min(he, lines[i].length()));
                // A selection running past the newline is highlighted to the end of the line.
                if (sMax() > le) he = lines[i].length();
                int hx1 = lx + this.field_22793.method_1727(lines[i].substring(0, hs));
                int hx2 = lx + this.field_22793.method_1727(lines[i].substring(0, he));
                // Nothing is drawn when the only selected part of this line is its newline.
                if (he > hs) ctx.method_25294(hx1, iy-1, hx2+1, iy+LINE_H-1, C_SEL);
            }

            // Numero ligne + texte (colore par le formatage MC)
            ctx.method_27535(this.field_22793, class_2561.method_43470("§8"+(i+1)), px+13, iy, C_FAINT);
            ctx.method_27535(this.field_22793, class_2561.method_43470(lines[i]), lx, iy, C_TEXT);

            // Curseur
            if (blink && i == cl[0]) {
                // Caret x is the width of the text before the cursor column.
                int cx = lx + this.field_22793.method_1727(lines[i].substring(0, Math.min(cl[1], lines[i].length())));
                ctx.method_25294(cx, iy-1, cx+1, iy+LINE_H-3, C_ACCENT);
            }
            n += lines[i].length()+1;
        }
        if (lines.length > vis) {
            // Thumb height is proportional to the visible share with a 12 px minimum; its offset
            // maps scrollLine over the track, with a long product and Math.max(1, ...) guarding
            // the division. Example th=330, vis=27, 54 lines: bh=165, scrollLine 27 puts it 163 px
            // down.
            int bh = Math.max(12, th*vis/lines.length);
            int by = tt+1+(int)((long)scrollLine*(th-bh-2)/Math.max(1,lines.length-vis));
            ctx.method_25294(px+pw-12, tt+1, px+pw-10, tt+th-1, C_FAINT);
            ctx.method_25294(px+pw-12, by, px+pw-10, by+bh, C_ACCENT);
        }
        ctx.method_44380();

        // Publier
        int sy = tt+th+4, sw = 160, sx = px+pw-10-sw;
        String selInfo = hasSel() ? " [§f" + selTxt().length() + "§8 sel]" : "";
        ctx.method_27535(this.field_22793, class_2561.method_43470("§8" + lines.length + " lignes  " + cnt.length() + " car." + selInfo), px+10, sy+2, C_MUTED);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§8Ctrl+C copier  Ctrl+V coller  Ctrl+A tout selectionner"), px+10, sy+12, C_FAINT);
        boolean sendH = mx>=sx&&mx<sx+sw&&my>=sy&&my<sy+16;
        ctx.method_25294(sx, sy, sx+sw, sy+16, sendH ? C_GREEN : 0xFF162320);
        ctx.method_25294(sx, sy, sx+sw, sy+1, C_GREEN);
        ctx.method_27535(this.field_22793, class_2561.method_43470("§f  Envoyer le patchnote"), sx+8, sy+4, sendH ? C_BG : C_TEXT);
        super.method_25394(ctx, mx, my, dt);
    }

    /**
     * Left empty so nothing is drawn behind the full-screen fill at the start of render.
     */
    @Override public void method_25420(class_332 ctx, int mx, int my, float dt) {}

    @Override
    public boolean method_25402(double dmx, double dmy, int btn) {
        int imx=(int)dmx, imy=(int)dmy;
        int px=px(), pw=pw(), py=py();
        // Tests run in order: close, version field, format buttons, text area, send; an earlier
        // match consumes the click.
        if (imx>=px+pw-20&&imx<px+pw-4&&imy>=py+4&&imy<py+14) { closeEditor(); return true; }
        if (imx>=px+8&&imx<px+116&&imy>=verY()+11&&imy<verY()+25) {
            // Passed on to super so the field can position its own caret; any text selection is
            // dropped.
            versionField.method_25365(true); selectStart = -1; return super.method_25402(dmx, dmy, btn);
        }
        // Only the x range is tested, so clicks in the same columns above or below leave focus
        // unchanged.
        if (versionField.method_25370()&&(imx<px+8||imx>=px+116)) versionField.method_25365(false);

        // Boutons formatage
        int fy = fmtY()+12;
        for (int i = 0; i < FMT.length; i++) {
            int bx = px+10+i*29;
            if (imx>=bx&&imx<bx+26&&imy>=fy&&imy<fy+12) {
                // While the version field has focus the buttons do nothing but still consume the
                // click.
                if (!versionField.method_25370()) {
                    if (hasSel()) delSel();
                    // Inserer le code formatage au curseur (reel dans le texte)
                    content.insert(cursor, FMT[i][1]);
                    cursor += FMT[i][1].length();
                    // Enregistrer pour feedback visuel
                    lastFmtBtn = i;
                    lastFmtTime = System.currentTimeMillis();
                }
                return true;
            }
        }

        // Textarea
        int tt = taTop(), th = taH();
        if (imx>=px+8&&imx<px+pw-8&&imy>=tt&&imy<tt+th) {
            versionField.method_25365(false);
            int np = xyToPos(imx, imy);
            // Anchor and cursor both start here; dragging moves only the cursor.
            cursor = np; selectStart = np; // demarrer une selection au clic
            return true;
        }

        // Envoyer
        int sy = taTop()+taH()+4, sw=160, sx=px+pw-10-sw;
        if (imx>=sx&&imx<sx+sw&&imy>=sy&&imy<sy+16) { send(); return true; }
        return super.method_25402(dmx, dmy, btn);
    }

    /**
     * Release clears an unmoved anchor so a later shift-arrow starts a new selection from the
     * cursor.
     */
    @Override
    public boolean method_25406(double dmx, double dmy, int btn) {
        // Si selectStart == cursor, pas de vraie selection → on reset (clic simple)
        if (selectStart == cursor) selectStart = -1;
        return super.method_25406(dmx, dmy, btn);
    }

    @Override
    public boolean method_25403(double dmx, double dmy, int btn, double ddx, double ddy) {
        int imx=(int)dmx, imy=(int)dmy;
        int tt = taTop(), th = taH(), px = px(), pw = pw();
        // Only the x range and left button are tested; y is clamped into the text area so dragging
        // above or below picks the first or last visible row.
        if (btn == 0 && imx>=px+8&&imx<px+pw-8) {
            cursor = xyToPos(imx, Math.max(tt+4, Math.min(imy, tt+th-4)));
            // Auto-scroll si hors zone
            if (imy < tt+4 && scrollLine > 0) scrollLine--;
            else if (imy > tt+th && scrollLine < content.toString().split("\n", -1).length-1) scrollLine++;
            return true;
        }
        return super.method_25403(dmx, dmy, btn, ddx, ddy);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        int tt=taTop(), th=taH(), px=px(), pw=pw();
        // Negative v scrolls down one line. Returning true consumes the wheel everywhere on this
        // screen.
        if ((int)mx>=px+8&&(int)mx<px+pw-8&&(int)my>=tt&&(int)my<tt+th) {
            String[] ls = content.toString().split("\n",-1);
            if (v<0&&scrollLine<ls.length-1) scrollLine++;
            else if (v>0&&scrollLine>0) scrollLine--;
        }
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Checked first so Escape closes even while the version field has focus.
        if (key == GLFW.GLFW_KEY_ESCAPE) { closeEditor(); return true; }

        if (versionField.method_25370()) {
            // Every other key goes to the field and version mirrors its text.
            boolean r = versionField.method_25404(key, scan, mods);
            version = versionField.method_1882(); return r;
        }

        boolean ctrl  = (mods & GLFW.GLFW_MOD_CONTROL) != 0;
        boolean shift = (mods & GLFW.GLFW_MOD_SHIFT)   != 0;

        // Ctrl
        if (ctrl) {
            switch (key) {
                // Empty text gets no anchor, leaving no selection.
                case GLFW.GLFW_KEY_A -> { selectStart = content.length() > 0 ? 0 : -1; cursor = content.length(); return true; }
                // Without a selection the whole text is copied; Ctrl+X below likewise cuts
                // everything and resets cursor and scroll.
                case GLFW.GLFW_KEY_C -> { setClip(hasSel() ? selTxt() : content.toString()); return true; }
                case GLFW.GLFW_KEY_X -> {
                    setClip(hasSel() ? selTxt() : content.toString());
                    if (hasSel()) delSel(); else { content.setLength(0); cursor=0; scrollLine=0; }
                    return true;
                }
                case GLFW.GLFW_KEY_V -> {
                    String cl = getClip();
                    // An empty or unreadable clipboard changes nothing.
                    if (!cl.isEmpty()) {
                        if (hasSel()) delSel();
                        content.insert(cursor, cl); cursor += cl.length();
                        autoScroll();
                    }
                    return true;
                }
            }
        }

        // Navigation + selection (shift+fleches)
        boolean mv = key==GLFW.GLFW_KEY_LEFT||key==GLFW.GLFW_KEY_RIGHT
                   ||key==GLFW.GLFW_KEY_UP||key==GLFW.GLFW_KEY_DOWN
                   ||key==GLFW.GLFW_KEY_HOME||key==GLFW.GLFW_KEY_END;
        // The anchor is set only on the first shifted move; later shifted moves extend from it.
        if (mv && shift && selectStart < 0) selectStart = cursor; // demarrer la selection
        if (mv && !shift) selectStart = -1;                       // deselectionner sans shift

        if (key == GLFW.GLFW_KEY_BACKSPACE) {
            if (hasSel()) { delSel(); } else if (cursor > 0) { content.deleteCharAt(cursor-1); cursor--; }
            return true;
        }
        if (key == GLFW.GLFW_KEY_DELETE) {
            if (hasSel()) { delSel(); } else if (cursor < content.length()) content.deleteCharAt(cursor);
            return true;
        }
        switch (key) {
            // Enter replaces any selection with a newline and scrolls down if the cursor leaves
            // the view.
            case GLFW.GLFW_KEY_ENTER,GLFW.GLFW_KEY_KP_ENTER -> { if(hasSel()) delSel(); content.insert(cursor,'\n'); cursor++; autoScroll(); }
            case GLFW.GLFW_KEY_LEFT  -> { if(cursor>0) cursor--; }
            case GLFW.GLFW_KEY_RIGHT -> { if(cursor<content.length()) cursor++; }
            case GLFW.GLFW_KEY_UP    -> moveV(-1);
            case GLFW.GLFW_KEY_DOWN  -> moveV(1);
            // Finds the line holding the cursor by the same rule as posToLC and jumps to its
            // start; End jumps to its end.
            case GLFW.GLFW_KEY_HOME  -> { String[] ls=content.toString().split("\n",-1); int n=0; for (int i=0;i<ls.length;i++) { if(cursor>=n&&cursor<=n+ls[i].length()){cursor=n;break;} n+=ls[i].length()+1; } }
            case GLFW.GLFW_KEY_END   -> { String[] ls=content.toString().split("\n",-1); int n=0; for (int i=0;i<ls.length;i++) { if(cursor>=n&&cursor<=n+ls[i].length()){cursor=n+ls[i].length();break;} n+=ls[i].length()+1; } }
        }
        // Comme au relachement de la souris : ancre sur le curseur = pas de selection
        if (selectStart == cursor) selectStart = -1;
        // Every key is reported as handled.
        return true;
    }

    @Override
    public boolean method_25400(char c, int mods) {
        // Typed characters go to the version field when it has focus; otherwise they replace any
        // selection.
        if (versionField.method_25370()) { versionField.method_25400(c, mods); version = versionField.method_1882(); return true; }
        if (hasSel()) delSel();
        content.insert(cursor, c); cursor++;
        return true;
    }

    private void moveV(int dir) {
        String[] ls = content.toString().split("\n",-1);
        int[] cl = posToLC(cursor);
        // Target line is clamped to the text; the column is kept but capped at the target's
        // length, e.g. column 5 onto a 2-char line lands at column 2.
        int tgt = Math.max(0, Math.min(ls.length-1, cl[0]+dir)), np = 0;
        for (int i = 0; i < tgt; i++) np += ls[i].length()+1;
        cursor = np + Math.min(cl[1], ls[tgt].length());
        int vis=(taH()-6)/LINE_H;
        // Scrolls just enough to keep the target line visible.
        if (tgt<scrollLine) scrollLine=tgt;
        if (tgt>=scrollLine+vis) scrollLine=tgt-vis+1;
    }

    private void autoScroll() {
        // Only scrolls down; edits here never move the cursor above the view.
        int[] cl=posToLC(cursor); int vis=(taH()-6)/LINE_H;
        if (cl[0]>=scrollLine+vis) scrollLine=cl[0]-vis+1;
    }

    private void send() {
        // A blank version becomes "1.0.0".
        String ver = versionField.method_1882().trim(); if (ver.isEmpty()) ver = "1.0.0";
        String txt = content.toString().trim();
        // Empty trimmed text or no player skips sending, but editingId is still cleared and the
        // editor still closes.
        if (!txt.isEmpty() && this.field_22787 != null && this.field_22787.field_1724 != null)
            ClientPlayNetworking.send(new MenuNetwork.SubmitPatchnotePayload(editingId != null ? editingId : "", ver, txt));
        editingId = null; closeEditor();
    }

    private void closeEditor() {
        // Nothing happens when field_22787 is null; otherwise a fresh MenuScreen opens on page 10.
        if (this.field_22787 == null) return;
        MenuScreen s = new MenuScreen(); s.openOnPage(10); this.field_22787.method_1507(s);
    }
}
