// Stand-in for Minecraft's Blocks (net.minecraft.block.Blocks), only the blocks the mod names.
package net.minecraft;

/**
 * Water, wall torch, carpet, fence and flowers are plain blocks in this stub, unlike Minecraft,
 * where they have their own block classes (FluidBlock, WallTorchBlock, CarpetBlock, FenceBlock,
 * FlowerBlock).
 */
public class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air", false);
    public static final class_2248 field_10340 = new class_2248("stone", true);
    public static final class_2248 field_10219 = new class_2248("grass_block", true);
    public static final class_2248 field_10566 = new class_2248("dirt", true);
    public static final class_2248 field_10102 = new class_2248("sand", true);
    public static final class_2248 field_10382 = new class_2248("water", false);
    public static final class_2248 field_9987 = new class_2248("bedrock", true);
    public static final class_2248 field_10056 = new class_2248("stone_bricks", true);
    public static final class_2248 field_9989 = new class_2248("mossy_cobblestone", true);
    public static final class_2248 field_10099 = new class_2248("wall_torch", false);
    public static final class_2248 field_10393 = new class_2248("pink_carpet", false);
    public static final class_2248 field_16541 = new class_3749("lantern");
    public static final class_2248 field_42729 = new class_2465("cherry_log");
    public static final class_2248 field_42732 = new class_2465("stripped_cherry_log");
    public static final class_2248 field_42731 = new class_2397("cherry_leaves");
    public static final class_2248 field_42744 = new class_2510("cherry_stairs");
    public static final class_2248 field_42746 = new class_2482("cherry_slab");
    public static final class_2248 field_42747 = new class_2248("cherry_fence", false);
    public static final class_2248 field_42751 = new class_2248("cherry_planks", true);
    public static final class_2248 field_10226 = new class_2248("allium", false);
    public static final class_2248 field_10315 = new class_2248("pink_tulip", false);
    public static final class_2248 field_10548 = new class_2248("lily_of_the_valley", false);
    public static final class_2248 field_10573 = new class_2248("azure_bluet", false);
    public static final class_2248 field_10554 = new class_2248("oxeye_daisy", false);
    public static final class_2248 field_10003 = new class_2320("peony");
    public static final class_2248 field_10378 = new class_2320("lilac");
}
