// Stand-in for Minecraft's Screen (net.minecraft.client.gui.screen.Screen): size, children widgets, and input passed on to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364 {
    public int field_22789, field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_364> children = new ArrayList<>();
    private final List<class_339> drawables = new ArrayList<>();

    protected class_437(class_2561 title) {}

    /** What the client's setScreen calls: size the screen, drop its old widgets, run its init. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        drawables.clear();
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_364> T method_37063(T child) {
        if (child instanceof class_339 w) drawables.add(w);
        children.add(child);
        return child;
    }

    protected <T extends class_364> T method_25429(T child) {
        children.add(child);
        return child;
    }

    /** As in 1.21.1: the background first (this screen's method_25420), then the widgets. */
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        for (int i = 0; i < drawables.size(); i++) drawables.get(i).method_25394(ctx, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // A single flat fill over the whole screen, where Minecraft's own background does more,
        // such as blurring what lies behind it.
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public void method_25393() {}

    public boolean method_25421() { return true; }

    public void method_25419() { field_22787.method_1507(null); }

    private class_364 focused() {
        for (class_364 c : children) if (c.method_25370()) return c;
        return null;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (int i = 0; i < children.size(); i++) {
            class_364 c = children.get(i);
            if (!c.method_25402(mouseX, mouseY, button)) continue;
            for (class_364 o : children) if (o != c && o.method_25370()) o.method_25365(false);
            c.method_25365(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        class_364 f = focused();
        return f != null && f.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        class_364 f = focused();
        return f != null && f.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        for (int i = 0; i < children.size(); i++)
            if (children.get(i).method_25401(mouseX, mouseY, horizontal, vertical)) return true;
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape closes the screen even when method_25421 returns false, whereas Minecraft's
        // Screen checks that method first.
        if (keyCode == 256) { method_25419(); return true; }
        class_364 f = focused();
        return f != null && f.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) {
        class_364 f = focused();
        return f != null && f.method_25400(chr, modifiers);
    }
}
