// Stand-in for Minecraft's RegistryKey (net.minecraft.registry.RegistryKey): a registry id and a value id.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.value, value);
    }

    public class_2960 method_29177() { return value; }
}
