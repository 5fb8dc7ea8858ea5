// Stand-in for Minecraft's TitleFadeS2CPacket: the title's fade-in, stay and fade-out ticks.
package net.minecraft;

public record class_5905(int fadeIn, int stay, int fadeOut) implements class_2596 {
}
