// Stand-in for Minecraft's Block (net.minecraft.block.Block), only what the mod calls.
package net.minecraft;

import java.util.Map;

public class class_2248 {
    public final class_2960 id;
    final boolean solid;
    private final String name;
    private final class_2680 defaultState = new class_2680(this, Map.of());

    public class_2248(String path, boolean solid) {
        this.id = class_2960.method_60655("minecraft", path);
        this.solid = solid;
        StringBuilder b = new StringBuilder();
        for (String w : path.split("_"))
            b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        this.name = b.toString();
    }

    public class_2680 method_9564() { return defaultState; }

    /**
     * Gives a literal name here, e.g. Cherry Planks; Minecraft returns a translatable text
     * instead.
     */
    public class_5250 method_9518() { return class_2561.method_43470(name); }

    @Override
    public String toString() { return id.toString(); }
}
