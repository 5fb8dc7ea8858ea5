// Stand-in for Minecraft's ServerPlayerInteractionManager (net.minecraft.server.network.ServerPlayerInteractionManager): the game mode.
package net.minecraft;

public class class_3225 {
    public class_1934 gameMode = class_1934.field_9215;

    public class_1934 method_14257() { return gameMode; }
}
