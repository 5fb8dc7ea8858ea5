// Stand-in for Minecraft's ItemStack (net.minecraft.item.ItemStack): an item and a count.
package net.minecraft;

import java.util.Optional;

public class class_1799 {
    /**
     * The empty stack holds a null item here, while Minecraft's holds air.
     */
    public static final class_1799 field_8037 = new class_1799(null, 0);
    private final class_1792 item;
    private int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public class_1792 method_7909() { return item; }

    public int method_7947() { return method_7960() ? 0 : count; }

    public boolean method_7960() { return item == null || count <= 0; }

    public void method_7934(int amount) { count -= amount; }

    /**
     * Gives the item's id as literal text, where Minecraft gives its display name.
     */
    public class_2561 method_7964() { return class_2561.method_43470(String.valueOf(class_7923.field_41178.method_10221(item))); }

    public class_2520 method_57376(class_7225.class_7874 lookup, class_2520 prefix) {
        if (method_7960()) throw new IllegalStateException("Cannot encode empty ItemStack");
        class_2487 nbt = new class_2487();
        nbt.entries.put("id", String.valueOf(class_7923.field_41178.method_10221(item)));
        nbt.method_10569("count", count);
        return nbt;
    }

    public static Optional<class_1799> method_57360(class_7225.class_7874 lookup, class_2520 nbt) {
        if (!(nbt instanceof class_2487 c) || !(c.entries.get("id") instanceof String id)) return Optional.empty();
        class_1792 item = class_7923.field_41178.method_10223(class_2960.method_60654(id));
        return item == null ? Optional.empty() : Optional.of(new class_1799(item, c.method_10550("count")));
    }
}
