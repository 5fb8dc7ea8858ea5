// Stand-in for Minecraft's ClickableWidget (net.minecraft.client.gui.widget.ClickableWidget): bounds, active/visible, focus, click.
package net.minecraft;

public abstract class class_339 implements class_364 {
    private int x, y;
    protected int width, height;
    protected class_2561 message;
    private boolean focused;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public void method_46421(int x) { this.x = x; }
    public void method_46419(int y) { this.y = y; }
    public int method_25368() { return width; }
    public void method_25358(int width) { this.width = width; }
    public void method_25355(class_2561 message) { this.message = message; }
    @Override public void method_25365(boolean focused) { this.focused = focused; }
    @Override public boolean method_25370() { return focused; }

    protected boolean isInside(double mx, double my) {
        return mx >= x && my >= y && mx < x + width && my < y + height;
    }

    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        if (field_22764) renderWidget(ctx, mouseX, mouseY);
    }

    protected abstract void renderWidget(class_332 ctx, int mouseX, int mouseY);

    protected abstract void onClick(double mouseX, double mouseY);

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || !field_22764 || button != 0 || !isInside(mouseX, mouseY)) return false;
        // Unlike Minecraft, no click sound plays before onClick.
        onClick(mouseX, mouseY);
        return true;
    }
}
