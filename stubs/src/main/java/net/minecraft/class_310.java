// Stand-in for Minecraft's MinecraftClient (net.minecraft.client.MinecraftClient): the client's state, screens, task queue, and the host's input and frame entry points.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_312 field_1729 = new class_312();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int heldButton = -1;

    /** Creates the client (it becomes getInstance()) with a window of width x height pixels at a GUI scale. */
    public class_310(int width, int height, int guiScale) {
        window = new class_1041(width, height, guiScale);
        instance = this;
    }

    public static synchronized class_310 method_1551() {
        if (instance == null) new class_310(1708, 960, 2);
        return instance;
    }

    public class_1041 method_22683() { return window; }

    public class_634 method_1562() { return field_1724 == null ? null : field_1724.field_3944; }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, window.method_4486(), window.method_4502());
    }

    public void execute(Runnable task) { tasks.add(task); }

    /** One client tick: runs the queued tasks, then ticks the open screen. */
    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        if (field_1755 != null) field_1755.method_25393();
    }

    private double sx() { return field_1729.x * window.method_4486() / window.method_4480(); }
    private double sy() { return field_1729.y * window.method_4502() / window.method_4507(); }

    /** A key going down: to the open screen, else to the key bindings; the raw state sees it either way. */
    public void keyPress(int key, int mods) {
        if (field_1755 != null) {
            class_3675.setKeyDown(key, true);
            field_1755.method_25404(key, 0, mods);
        } else {
            class_304.onKey(key, true);
        }
    }

    public void keyRelease(int key) { class_304.onKey(key, false); }

    public void typeChar(char chr, int mods) {
        if (field_1755 != null) field_1755.method_25400(chr, mods);
    }

    /** Moves the cursor to window pixel (x, y); with a button held the open screen gets a drag. */
    public void mouseMove(double x, double y) {
        double ox = sx(), oy = sy();
        field_1729.x = x;
        field_1729.y = y;
        if (field_1755 != null && heldButton >= 0)
            field_1755.method_25403(sx(), sy(), heldButton, sx() - ox, sy() - oy);
    }

    public void mouseButton(int button, boolean down) {
        heldButton = down ? button : -1;
        if (field_1755 == null) return;
        if (down) field_1755.method_25402(sx(), sy(), button);
        else field_1755.method_25406(sx(), sy(), button);
    }

    public void mouseScroll(double horizontal, double vertical) {
        if (field_1755 != null) field_1755.method_25401(sx(), sy(), horizontal, vertical);
    }

    /** Paints a frame: the HUD (drawn by the host's callback), then the open screen (its render draws its background). */
    public class_332 renderFrame(Consumer<class_332> hud) {
        class_332 ctx = new class_332(window);
        if (hud != null) hud.accept(ctx);
        if (field_1755 != null) {
            int mx = (int) sx(), my = (int) sy();
            field_1755.method_25394(ctx, mx, my, 0f);
        }
        return ctx;
    }
}
