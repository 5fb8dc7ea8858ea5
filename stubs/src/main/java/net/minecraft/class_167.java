// Stand-in for Minecraft's AdvancementProgress (net.minecraft.advancement.AdvancementProgress): done or not.
package net.minecraft;

public class class_167 {
    public boolean done;

    public boolean method_740() { return done; }
}
