// Stand-in for Minecraft's Item (net.minecraft.item.Item); its id is kept by Registries.ITEM.
package net.minecraft;

public class class_1792 {
}
