// Stand-in for Fabric API's KeyBindingHelper: keeps the key bindings mods add, for the host to press.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

import java.util.ArrayList;
import java.util.List;

public final class KeyBindingHelper {
    /** Host: every binding registered by a mod, in order. */
    public static final List<class_304> BINDINGS = new ArrayList<>();

    public static class_304 registerKeyBinding(class_304 keyBinding) {
        BINDINGS.add(keyBinding);
        return keyBinding;
    }
}
