// Stand-in for Minecraft's NbtCompound (net.minecraft.nbt.NbtCompound): named values (Integer, String, compound, list).
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 implements class_2520 {
    final Map<String, Object> entries = new LinkedHashMap<>();

    public boolean method_10545(String key) { return entries.containsKey(key); }

    public int method_10550(String key) { return entries.get(key) instanceof Integer i ? i : 0; }

    public void method_10569(String key, int value) { entries.put(key, value); }

    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value) instanceof class_2520 old ? old : null;
    }

    /**
     * The type is ignored here; Minecraft gives an empty list when element types differ.
     */
    public class_2499 method_10554(String key, int type) { return entries.get(key) instanceof class_2499 l ? l : new class_2499(); }
}
