// Stand-in for Minecraft's MobEntity (net.minecraft.entity.mob.MobEntity), only what the mod calls.
package net.minecraft;

public class class_1308 extends class_1309 {
    public boolean persistent;

    public class_1308(class_1299<?> type, class_1937 world) { super(type, world); }

    public void method_5971() { persistent = true; }
}
