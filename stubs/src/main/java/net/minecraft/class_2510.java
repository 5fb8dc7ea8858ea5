// Stand-in for Minecraft's StairsBlock (net.minecraft.block.StairsBlock), only what the mod calls.
package net.minecraft;

public class class_2510 extends class_2248 {
    public static final class_2753 field_11571 = class_2741.field_12481;
    public static final class_2754<class_2760> field_11572 = new class_2754<>("half");

    class_2510(String path) { super(path, false); }
}
