// Stand-in for Minecraft's AdvancementEntry (net.minecraft.advancement.AdvancementEntry): id and advancement.
package net.minecraft;

public record class_8779(class_2960 comp_1919, class_161 comp_1920) {
}
