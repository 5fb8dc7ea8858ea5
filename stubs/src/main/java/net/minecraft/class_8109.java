// Stand-in for Minecraft's DamageSources (net.minecraft.entity.damage.DamageSources), only what the mod calls.
package net.minecraft;

public class class_8109 {
    public class_1282 method_48830() { return new class_1282(); }
}
