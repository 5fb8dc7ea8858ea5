// Stand-in for Minecraft's StatusEffectCategory (net.minecraft.entity.effect.StatusEffectCategory).
package net.minecraft;

public enum class_4081 {
    field_18271, field_18272
}
