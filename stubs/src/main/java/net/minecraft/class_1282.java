// Stand-in for Minecraft's DamageSource (net.minecraft.entity.damage.DamageSource), only what the mod calls.
package net.minecraft;

public class class_1282 {
    public class_2561 method_5506(class_1309 killed) { return class_2561.method_43470(killed.method_5477().getString() + " died"); }
}
