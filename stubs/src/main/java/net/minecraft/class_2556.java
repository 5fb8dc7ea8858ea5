// Stand-in for Minecraft's MessageType (net.minecraft.network.message.MessageType): only its Parameters, handed to Fabric's message events.
package net.minecraft;

public final class class_2556 {
    /** MessageType.Parameters: how a chat message is decorated; the mod reads nothing from it. */
    public static final class class_7602 {
    }
}
