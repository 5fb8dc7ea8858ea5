// Stand-in for Minecraft's DisconnectionInfo (net.minecraft.network.DisconnectionInfo): the reason.
package net.minecraft;

public record class_9812(class_2561 comp_2853) {
}
