// Stand-in for Minecraft's PillarBlock (net.minecraft.block.PillarBlock), only what the mod calls.
package net.minecraft;

public class class_2465 extends class_2248 {
    public static final class_2754<class_2350.class_2351> field_11459 = new class_2754<>("axis");

    class_2465(String path) { super(path, true); }
}
