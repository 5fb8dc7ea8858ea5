// Stand-in for Minecraft's PlayerMoveC2SPacket: a position and/or look sent by the client.
package net.minecraft;

/**
 * There is no on-ground flag in this stub, unlike Minecraft's packet, which also carries whether
 * the player stands on ground.
 */
public class class_2828 {
    private final double x, y, z;
    private final float yaw, pitch;
    private final boolean changePosition, changeLook;

    public class_2828(double x, double y, double z, float yaw, float pitch, boolean changePosition, boolean changeLook) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.changePosition = changePosition;
        this.changeLook = changeLook;
    }

    public boolean method_36171() { return changePosition; }

    public boolean method_36172() { return changeLook; }

    public double method_12269(double current) { return changePosition ? x : current; }

    public double method_12268(double current) { return changePosition ? y : current; }

    public double method_12274(double current) { return changePosition ? z : current; }

    public float method_12271(float current) { return changeLook ? yaw : current; }

    public float method_12270(float current) { return changeLook ? pitch : current; }
}
