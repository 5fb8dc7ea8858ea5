// Stand-in for Minecraft's LeavesBlock (net.minecraft.block.LeavesBlock), only what the mod calls.
package net.minecraft;

public class class_2397 extends class_2248 {
    public static final class_2758 field_11199 = new class_2758("distance");
    public static final class_2746 field_11200 = new class_2746("persistent");

    class_2397(String path) { super(path, false); }
}
