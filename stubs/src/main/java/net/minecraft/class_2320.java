// Stand-in for Minecraft's TallPlantBlock (net.minecraft.block.TallPlantBlock), only what the mod calls.
package net.minecraft;

public class class_2320 extends class_2248 {
    public static final class_2754<class_2756> field_10929 = new class_2754<>("half");

    class_2320(String path) { super(path, false); }
}
