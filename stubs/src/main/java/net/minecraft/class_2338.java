// Stand-in for Minecraft's BlockPos (net.minecraft.util.math.BlockPos): an immutable block position.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }

    public class_2338 method_10084() { return method_10069(0, 1, 0); }

    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }

    public class_2338 method_10074() { return method_10069(0, -1, 0); }

    /**
     * The vertical offset is always 0 in this stub, so UP and DOWN move nowhere, unlike Minecraft,
     * which moves one block.
     */
    public class_2338 method_10093(class_2350 d) { return method_10069(d.dx, 0, d.dz); }
}
