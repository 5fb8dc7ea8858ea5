// Stand-in for Minecraft's HungerManager (net.minecraft.entity.player.HungerManager): food level.
package net.minecraft;

public class class_1702 {
    public int foodLevel = 20;

    public int method_7586() { return foodLevel; }

    public void method_7580(int level) { foodLevel = level; }
}
