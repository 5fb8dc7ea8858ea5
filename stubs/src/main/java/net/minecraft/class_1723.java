// Stand-in for Minecraft's PlayerScreenHandler (net.minecraft.screen.PlayerScreenHandler): syncing is a no-op here.
package net.minecraft;

public class class_1723 {
    public void method_34252() {
    }

    public void method_7623() {
    }
}
