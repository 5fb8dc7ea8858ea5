// Stand-in for Minecraft's RegistryWrapper (net.minecraft.registry.RegistryWrapper), only what the mod calls.
package net.minecraft;

import java.util.stream.Stream;

public interface class_7225<T> {
    interface class_7226<T> extends class_7225<T> {
    }

    interface class_7874 {
        static class_7874 method_46761(Stream<class_7226<?>> wrappers) { return new class_7874() {}; }
    }
}
