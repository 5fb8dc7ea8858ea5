// Stand-in for Minecraft's TameableEntity (net.minecraft.entity.passive.TameableEntity), only what the mod calls.
package net.minecraft;

public class class_1321 extends class_1308 {
    public boolean tamed;

    public class_1321(class_1299<?> type, class_1937 world) { super(type, world); }

    public boolean method_6181() { return tamed; }
}
