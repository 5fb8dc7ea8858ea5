// Stand-in for Minecraft's DamageSource (net.minecraft.entity.damage.DamageSource): the attacker, if any, and the death message.
package net.minecraft;

public class class_1282 {
    public final class_1297 attacker;

    public class_1282() { this(null); }

    public class_1282(class_1297 attacker) { this.attacker = attacker; }

    public class_2561 method_5506(class_1309 killed) {
        return class_2561.method_43470(killed.method_5477().getString() + (attacker == null ? " died" : " was slain by " + attacker.method_5477().getString()));
    }
}
