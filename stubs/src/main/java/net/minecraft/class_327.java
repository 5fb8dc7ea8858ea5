// Stand-in for Minecraft's TextRenderer (net.minecraft.client.font.TextRenderer): fixed metrics, 6 px a character, 9 px a line, § codes take no room.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    public static final int CHAR_W = 6;
    public final int fontHeight = 9;

    /** A wrapped line, as wrapLines hands it to drawText. */
    record Line(String text) implements class_5481 {}

    /**
     * Bold adds no width here, while in Minecraft each bold character takes one extra pixel.
     */
    public int method_1727(String s) {
        int n = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '§' && i < s.length()) i++;
            else n++;
        }
        return n * CHAR_W;
    }

    public int method_27525(class_5348 text) { return method_1727(string(text)); }

    public List<class_5481> method_1728(class_5348 text, int width) {
        List<class_5481> lines = new ArrayList<>();
        String carry = "";
        for (String para : string(text).split("\n", -1)) {
            StringBuilder line = new StringBuilder(carry);
            int w = 0;
            boolean first = true;
            for (String word : para.split(" ", -1)) {
                int ww = method_1727(word);
                // A word wider than the width stays whole on its own line here, where Minecraft's
                // wrapping splits it.
                if (!first && w + CHAR_W + ww > width) {
                    lines.add(new Line(line.toString()));
                    line = new StringBuilder(codes(line.toString()));
                    w = 0;
                    first = true;
                }
                if (!first) { line.append(' '); w += CHAR_W; }
                line.append(word);
                w += ww;
                first = false;
            }
            lines.add(new Line(line.toString()));
            carry = codes(line.toString());
        }
        return lines;
    }

    /** The § codes still in force at the end of s (a colour or §r drops the earlier ones). */
    private static String codes(String s) {
        StringBuilder c = new StringBuilder();
        for (int i = s.indexOf('§'); i >= 0 && i + 1 < s.length(); i = s.indexOf('§', i + 2)) {
            char k = Character.toLowerCase(s.charAt(i + 1));
            if ("0123456789abcdefr".indexOf(k) >= 0) c.setLength(0);
            c.append('§').append(k);
        }
        return c.toString();
    }

    static String string(Object text) {
        if (text instanceof Line l) return l.text();
        if (text instanceof class_2561 t) return t.getString();
        return text == null ? "" : text.toString();
    }
}
