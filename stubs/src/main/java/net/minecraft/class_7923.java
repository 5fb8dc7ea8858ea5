// Stand-in for Minecraft's Registries (net.minecraft.registry.Registries): items and status effects.
package net.minecraft;

public class class_7923 {
    public static final class_7922<class_1792> field_41178 = new class_7922<>();
    public static final class_2378<class_1291> field_41174 = new class_2378<>();

    static {
        // Items and effects register themselves when their classes load.
        try {
            Class.forName("net.minecraft.class_1802");
            Class.forName("net.minecraft.class_1294");
        } catch (ClassNotFoundException e) {
            throw new ExceptionInInitializerError(e);
        }
    }
}
