// Stand-in for Minecraft's Window (net.minecraft.client.util.Window): size in pixels and the GUI scale.
package net.minecraft;

public class class_1041 {
    private final int width, height, scale;

    public class_1041(int width, int height, int scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
    }

    public int method_4480() { return width; }
    public int method_4507() { return height; }
    public int method_4486() { return (width + scale - 1) / scale; }
    public int method_4502() { return (height + scale - 1) / scale; }
    public int getScaleFactor() { return scale; }
    /**
     * Returns a fixed 1, where Minecraft returns the real window handle.
     */
    public long method_4490() { return 1L; }
}
