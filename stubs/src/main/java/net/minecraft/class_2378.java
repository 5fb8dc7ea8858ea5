// Stand-in for Minecraft's Registry (net.minecraft.registry.Registry): ids to values and back.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();

    public T add(class_2960 id, T value) {
        // Duplicates silently overwrite here; Minecraft's registry throws on a repeated id.
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) { return ids.get(value); }

    public T method_10223(class_2960 id) { return byId.get(id); }

    public class_7225.class_7226<T> method_46771() { return new class_7225.class_7226<>() {}; }
}
