// Stand-in for Minecraft's ButtonWidget (net.minecraft.client.gui.widget.ButtonWidget): a clickable labelled box running its action.
package net.minecraft;

/**
 * Draws itself as flat filled rectangles, with a white outline while hovered, where Minecraft's
 * button draws textured sprites.
 */
public class class_4185 extends class_339 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) { onPress.onPress(this); }

    @Override
    protected void renderWidget(class_332 ctx, int mouseX, int mouseY) {
        int x = method_46426(), y = method_46427();
        boolean hover = field_22763 && isInside(mouseX, mouseY);
        ctx.method_25294(x, y, x + width, y + height, hover ? 0xFFFFFFFF : 0xFF000000);
        ctx.method_25294(x + 1, y + 1, x + width - 1, y + height - 1,
            !field_22763 ? 0xFF2C2C2C : hover ? 0xFF5A6E96 : 0xFF6B6B6B);
        class_327 tr = class_310.method_1551().field_1772;
        ctx.method_27534(tr, message, x + width / 2, y + (height - 8) / 2, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46433(int x, int y) { this.x = x; this.y = y; return this; }
        public class_7840 method_46437(int width, int height) { this.width = width; this.height = height; return this; }
        public class_4185 method_46431() { return new class_4185(x, y, width, height, message, onPress); }
    }
}
