// Stand-in for Minecraft's BlockState (net.minecraft.block.BlockState): its block and property values.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public record class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {

    /**
     * Any property is accepted here; Minecraft throws when the block lacks the property.
     */
    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        Map<class_2769<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(property, value);
        return new class_2680(block, m);
    }

    public class_2248 method_26204() { return block; }

    public boolean method_26215() { return block == class_2246.field_10124; }

    public boolean method_27852(class_2248 b) { return block == b; }

    public boolean method_26212(class_1922 world, class_2338 pos) { return block.solid; }

    public class_3610 method_26227() {
        return block == class_2246.field_10382 ? class_3610.WATER : class_3610.EMPTY;
    }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : values.toString().replace('{', '[').replace('}', ']'));
    }
}
