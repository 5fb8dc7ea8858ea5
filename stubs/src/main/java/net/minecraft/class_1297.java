// Stand-in for Minecraft's Entity (net.minecraft.entity.Entity): position, rotation, velocity, fire and the world it is in.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_1297 {
    public class_1937 world;
    public double x, y, z;
    public float yaw, pitch;
    public boolean removed;
    public float field_6017;
    public boolean field_6037;
    public UUID uuid = UUID.randomUUID();
    public class_2561 customName;
    public class_243 velocity = new class_243(0, 0, 0);
    public int fireTicks, frozenTicks;
    public boolean noGravity;
    private final class_1299<?> type;

    public class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1937 method_37908() { return world; }

    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    public class_1299<?> method_5864() { return type; }

    public UUID method_5667() { return uuid; }

    public String method_5845() { return uuid.toString(); }

    public class_2561 method_5477() { return customName != null ? customName : type.method_5897(); }

    public boolean method_16914() { return customName != null; }

    public double method_23317() { return x; }

    public double method_23318() { return y; }

    public double method_23321() { return z; }

    public float method_36454() { return yaw; }

    public float method_36455() { return pitch; }

    public class_243 method_19538() { return new class_243(x, y, z); }

    public int method_31477() { return (int) Math.floor(x); }

    public int method_31479() { return (int) Math.floor(z); }

    public class_2338 method_24515() { return new class_2338(method_31477(), (int) Math.floor(y), method_31479()); }

    public double method_5858(class_1297 other) { return method_19538().method_1025(other.method_19538()); }

    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_24203(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public void method_24203(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void method_18800(double vx, double vy, double vz) { velocity = new class_243(vx, vy, vz); }

    public void method_5762(double dx, double dy, double dz) {
        method_18800(velocity.field_1352 + dx, velocity.field_1351 + dy, velocity.field_1350 + dz);
    }

    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }

    public void method_32317(int ticks) { frozenTicks = ticks; }

    public void method_5639(float seconds) { fireTicks = Math.max(fireTicks, (int) (seconds * 20)); }

    public void method_5646() { fireTicks = 0; }

    public void method_33572(boolean onFire) { fireTicks = onFire ? Math.max(fireTicks, 1) : 0; }

    public boolean method_5799() {
        // Only the fluid in the one block at the feet is checked, where Minecraft tracks water
        // touching the whole bounding box.
        return world != null && world.method_8320(method_24515()).method_26227().method_15767(class_3486.field_15517);
    }

    public boolean method_31481() { return removed; }

    public void method_31472() {
        removed = true;
        if (world != null) world.entities.remove(this);
    }

    /**
     * A new damage-source set on each call, where Minecraft hands out the world's shared one.
     */
    public class_8109 method_48923() { return new class_8109(); }
}
