// Stand-in for Minecraft's RegistryEntry (net.minecraft.registry.entry.RegistryEntry): holds a value.
package net.minecraft;

public interface class_6880<T> {
    T comp_349();
}
