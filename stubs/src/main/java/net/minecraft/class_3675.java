// Stand-in for Minecraft's InputUtil (net.minecraft.client.util.InputUtil): the raw key state the host sets.
package net.minecraft;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class class_3675 {
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    public static boolean method_15987(long handle, int code) { return DOWN.contains(code); }

    public static void setKeyDown(int code, boolean down) {
        if (down) DOWN.add(code); else DOWN.remove(code);
    }

    public enum class_307 { field_1668 }
}
