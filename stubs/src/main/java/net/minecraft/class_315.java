// Stand-in for Minecraft's GameOptions (net.minecraft.client.option.GameOptions): the player-list key and hudHidden.
package net.minecraft;

public class class_315 {
    public final class_304 field_1907 = new class_304("key.playerlist", class_3675.class_307.field_1668, 258, "key.categories.multiplayer");
    public boolean field_1842;
}
