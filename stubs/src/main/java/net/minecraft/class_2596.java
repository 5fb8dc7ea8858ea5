// Stand-in for Minecraft's Packet (net.minecraft.network.packet.Packet): what the server sends to a client.
package net.minecraft;

public interface class_2596 {
}
