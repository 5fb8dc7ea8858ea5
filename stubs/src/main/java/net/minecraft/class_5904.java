// Stand-in for Minecraft's TitleS2CPacket: a title shown on the client.
package net.minecraft;

public record class_5904(class_2561 title) implements class_2596 {
}
