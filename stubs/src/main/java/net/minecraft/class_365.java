// Stand-in for Minecraft's SpectatorHud (net.minecraft.client.gui.hud.SpectatorHud): only the class SpectatorHudMixin targets.
package net.minecraft;

public class class_365 {
}
