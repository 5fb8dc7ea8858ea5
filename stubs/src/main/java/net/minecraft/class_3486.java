// Stand-in for Minecraft's FluidTags (net.minecraft.registry.tag.FluidTags), only what the mod calls.
package net.minecraft;

public class class_3486 {
    public static final class_6862<?> field_15517 = new class_6862<>(class_2960.method_60655("minecraft", "water"));
}
