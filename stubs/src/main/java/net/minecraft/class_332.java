// Stand-in for Minecraft's DrawContext (net.minecraft.client.gui.DrawContext): paints fills, borders, text and item squares into a BufferedImage, and keeps the strings drawn.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import javax.imageio.ImageIO;

public class class_332 {
    private static final int[] COLORS = {
        0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
        0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF };
    private static final Font[] FONTS = new Font[4];
    static { for (int style = 0; style < 4; style++) FONTS[style] = new Font(Font.SANS_SERIF, style, 8); }
    private final BufferedImage image;
    private final Graphics2D g;
    private final int scale;
    private final class_4587 matrices = new class_4587();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    /** Each string drawn on this frame, § codes included, in drawing order. */
    public final List<String> texts = new ArrayList<>();

    /** A frame the size of the window, in GUI units times the window's scale; the world behind is a flat grey-blue. */
    public class_332(class_1041 window) {
        image = new BufferedImage(window.method_4480(), window.method_4507(), BufferedImage.TYPE_INT_ARGB);
        scale = window.getScaleFactor();
        g = image.createGraphics();
        g.setColor(new Color(0xFF4A5A6A));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public BufferedImage image() { return image; }

    public void savePng(Path file) throws IOException {
        ImageIO.write(image, "png", file.toFile());
    }

    public class_4587 method_51448() { return matrices; }

    private void apply() {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(matrices.peek());
        g.setTransform(t);
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        apply();
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1 * scale, y1 * scale, (x2 - x1) * scale, (y2 - y1) * scale);
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
    }

    public void method_44380() {
        // An unmatched pop is ignored here, while Minecraft's scissor stack throws on underflow.
        if (!scissors.isEmpty()) scissors.pop();
    }

    public int method_27535(class_327 tr, class_2561 text, int x, int y, int color) {
        return text(class_327.string(text), x, y, color, true);
    }

    public void method_27534(class_327 tr, class_2561 text, int centerX, int y, int color) {
        String s = class_327.string(text);
        text(s, centerX - tr.method_1727(s) / 2, y, color, true);
    }

    public int method_51430(class_327 tr, class_5481 text, int x, int y, int color, boolean shadow) {
        return text(class_327.string(text), x, y, color, shadow);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        int hash = String.valueOf(class_7923.field_41178.method_10221(stack.method_7909())).hashCode();
        // A square is coloured from a hash of the item's id, where Minecraft draws the item's
        // model.
        method_25294(x + 2, y + 2, x + 14, y + 14, 0xFF000000 | (hash & 0xFFFFFF));
        method_49601(x + 2, y + 2, 12, 12, 0xFF000000);
    }

    public void method_51431(class_327 tr, class_1799 stack, int x, int y) {
        // Only the count is drawn here; Minecraft also draws the durability bar and the cooldown
        // overlay.
        if (stack.method_7960() || stack.method_7947() == 1) return;
        String count = String.valueOf(stack.method_7947());
        text(count, x + 17 - tr.method_1727(count), y + 9, 0xFFFFFFFF, true);
    }

    private int text(String s, int x, int y, int color, boolean shadow) {
        texts.add(s);
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) paint(s, x + 1, y + 1, color, true);
        return paint(s, x, y, color, false) + (shadow ? 1 : 0);
    }

    /** Draws s one character every 6 px, applying § colours and styles; returns the x after it. */
    private int paint(String s, int x, int y, int base, boolean shadow) {
        apply();
        int rgb = base;
        boolean bold = false, italic = false, under = false, strike = false;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '§' && i < s.length()) {
                char k = Character.toLowerCase(s.charAt(i++));
                int idx = "0123456789abcdef".indexOf(k);
                if (idx >= 0 || k == 'r') {
                    rgb = idx >= 0 ? (base & 0xFF000000) | COLORS[idx] : base;
                    bold = italic = under = strike = false;
                }
                bold |= k == 'l'; italic |= k == 'o'; under |= k == 'n'; strike |= k == 'm';
                continue;
            }
            int c = shadow ? (rgb & 0xFF000000) | ((rgb & 0xFCFCFC) >> 2) : rgb;
            g.setColor(new Color(c, true));
            g.setFont(FONTS[(bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0)]);
            // Glyphs come from an AWT sans-serif font, centred in each 6 px cell, not from
            // Minecraft's own font.
            g.drawString(new String(Character.toChars(cp)), x + (class_327.CHAR_W - g.getFontMetrics().charWidth(cp)) / 2f, y + 7);
            if (under) g.fillRect(x - 1, y + 8, class_327.CHAR_W + 1, 1);
            if (strike) g.fillRect(x - 1, y + 3, class_327.CHAR_W + 1, 1);
            x += class_327.CHAR_W;
        }
        return x;
    }
}
