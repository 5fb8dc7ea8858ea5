// Stand-in for Minecraft's PlayerAbilities (net.minecraft.entity.player.PlayerAbilities), only what the mod sets.
package net.minecraft;

public class class_1656 {
    public boolean field_7478, field_7479;
}
