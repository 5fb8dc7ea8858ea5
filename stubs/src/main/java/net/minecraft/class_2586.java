// Stand-in for Minecraft's BlockEntity (net.minecraft.block.entity.BlockEntity), handed to Fabric's block-break events; the mod reads nothing from it.
package net.minecraft;

public class class_2586 {
}
