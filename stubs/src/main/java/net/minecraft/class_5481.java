// Stand-in for Minecraft's OrderedText (net.minecraft.text.OrderedText): one laid-out line (the mod calls nothing on it).
package net.minecraft;

public interface class_5481 {
}
