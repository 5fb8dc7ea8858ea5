// Stand-in for Minecraft's EntityType (net.minecraft.entity.EntityType): a factory, a spawn group and a name.
package net.minecraft;

import java.util.function.BiFunction;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = new class_1299<>(class_1538::new, class_1311.field_17715, "lightning_bolt");
    private final BiFunction<class_1299<T>, class_1937, T> factory;
    private final class_1311 group;
    private final String name;

    public class_1299(BiFunction<class_1299<T>, class_1937, T> factory, class_1311 group, String name) {
        this.factory = factory;
        this.group = group;
        this.name = name;
    }

    public T method_5883(class_1937 world) { return factory.apply(this, world); }

    public class_1311 method_5891() { return group; }

    /**
     * A literal of the bare name, where Minecraft gives a translatable text.
     */
    public class_2561 method_5897() { return class_2561.method_43470(name); }
}
