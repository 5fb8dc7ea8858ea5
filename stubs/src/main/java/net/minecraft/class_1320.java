// Stand-in for Minecraft's EntityAttribute (net.minecraft.entity.attribute.EntityAttribute).
package net.minecraft;

public class class_1320 {
}
