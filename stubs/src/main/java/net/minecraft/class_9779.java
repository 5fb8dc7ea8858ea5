// Stand-in for Minecraft's RenderTickCounter (net.minecraft.client.render.RenderTickCounter): only the type HUD callbacks receive.
package net.minecraft;

public interface class_9779 {
}
