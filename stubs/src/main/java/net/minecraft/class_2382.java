// Stand-in for Minecraft's Vec3i (net.minecraft.util.math.Vec3i), only what the mod calls.
package net.minecraft;

public class class_2382 {
    final int x, y, z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { return x; }

    public int method_10264() { return y; }

    public int method_10260() { return z; }

    public boolean method_19771(class_2382 other, double distance) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    /**
     * Gives "x, y, z" in this stub, unlike Minecraft, which labels each coordinate, as in "x=1,
     * y=2, z=3".
     */
    @Override
    public String toString() { return x + ", " + y + ", " + z; }
}
