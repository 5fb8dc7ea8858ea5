// Stand-in for Minecraft's LanternBlock (net.minecraft.block.LanternBlock), only what the mod calls.
package net.minecraft;

public class class_3749 extends class_2248 {
    public static final class_2746 field_16545 = new class_2746("hanging");

    class_3749(String path) { super(path, false); }
}
