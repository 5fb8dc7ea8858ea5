// Stand-in for Minecraft's KeyBinding (net.minecraft.client.option.KeyBinding): pressed state and queued presses.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_304 {
    private static final List<class_304> ALL = new CopyOnWriteArrayList<>();
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String id, class_3675.class_307 type, int code, String category) {
        this.code = code;
        ALL.add(this);
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public void method_23481(boolean pressed) { this.pressed = pressed; }

    public boolean isPressed() { return pressed; }

    /** The host's keyboard: the raw key state, and every binding on that key (a press is queued). */
    public static void onKey(int code, boolean down) {
        class_3675.setKeyDown(code, down);
        for (class_304 b : ALL) {
            if (b.code != code) continue;
            b.pressed = down;
            if (down) b.timesPressed++;
        }
    }
}
