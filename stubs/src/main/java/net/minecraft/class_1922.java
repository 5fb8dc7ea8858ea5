// Stand-in for Minecraft's BlockView (what can be asked for a block state), only what the mod calls.
package net.minecraft;

public interface class_1922 {
    class_2680 method_8320(class_2338 pos);
}
