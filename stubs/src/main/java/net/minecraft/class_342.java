// Stand-in for Minecraft's TextFieldWidget (net.minecraft.client.gui.widget.TextFieldWidget): an editable one-line text with a cursor.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private final class_327 textRenderer;
    private String text = "";
    private int cursor;
    private int maxLength = 32;
    private boolean drawsBackground = true;
    private int editableColor = 0xFFE0E0E0;
    private class_2561 placeholder;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    public String method_1882() { return text; }

    public void method_1852(String text) {
        set(text.length() > maxLength ? text.substring(0, maxLength) : text);
        cursor = this.text.length();
    }

    private void set(String t) {
        boolean changed = !t.equals(text);
        text = t;
        if (changed && changedListener != null) changedListener.accept(t);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    public void method_1858(boolean drawsBackground) { this.drawsBackground = drawsBackground; }
    public void method_1862(boolean visible) { field_22764 = visible; }
    public void method_1863(Consumer<String> listener) { changedListener = listener; }
    public void method_1868(int color) { editableColor = color; }
    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        int x0 = method_46426() + (drawsBackground ? 4 : 0);
        cursor = Math.max(0, Math.min(text.length(), (int) Math.round((mouseX - x0) / class_327.CHAR_W)));
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        if (!field_22764 || !method_25370()) return false;
        // Only these six keys are handled here; Minecraft's field also selects with Shift and
        // copies, cuts, pastes and selects all with Ctrl.
        switch (key) {
            case 259 -> { if (cursor > 0) { cursor--; set(text.substring(0, cursor) + text.substring(cursor + 1)); } }
            case 261 -> { if (cursor < text.length()) set(text.substring(0, cursor) + text.substring(cursor + 1)); }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(text.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = text.length();
            default -> { return false; }
        }
        return true;
    }

    @Override
    public boolean method_25400(char chr, int mods) {
        if (!field_22764 || !method_25370()) return false;
        if (chr < ' ' || chr == 127 || chr == '§') return false;
        if (text.length() < maxLength) {
            set(text.substring(0, cursor) + chr + text.substring(cursor));
            cursor++;
        }
        return true;
    }

    @Override
    protected void renderWidget(class_332 ctx, int mouseX, int mouseY) {
        int x = method_46426(), y = method_46427();
        if (drawsBackground) {
            ctx.method_25294(x - 1, y - 1, x + width + 1, y + height + 1, method_25370() ? 0xFFFFFFFF : 0xFFA0A0A0);
            ctx.method_25294(x, y, x + width, y + height, 0xFF000000);
        }
        int tx = drawsBackground ? x + 4 : x, ty = drawsBackground ? y + (height - 8) / 2 : y;
        int room = Math.max(1, (width - (drawsBackground ? 8 : 0)) / class_327.CHAR_W);
        int from = Math.max(0, cursor - room);
        String shown = text.substring(from, Math.min(text.length(), from + room));
        if (text.isEmpty() && placeholder != null && !method_25370()) {
            ctx.method_27535(textRenderer, placeholder, tx, ty, editableColor);
        } else {
            ctx.method_27535(textRenderer, class_2561.method_43470(shown), tx, ty, editableColor);
        }
        // The cursor bar is drawn on every frame while focused, where Minecraft's cursor blinks.
        if (method_25370()) {
            int cx = tx + (cursor - from) * class_327.CHAR_W;
            ctx.method_25294(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
    }
}
