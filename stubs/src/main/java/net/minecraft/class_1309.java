// Stand-in for Minecraft's LivingEntity (net.minecraft.entity.LivingEntity): health, max health, effects, item in use.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public class class_1309 extends class_1297 {
    public float health = 20;
    public final class_1324 maxHealth = new class_1324(20);
    public final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    public class_1799 activeItem = class_1799.field_8037;

    public class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    public float method_6032() { return health; }

    public void method_6033(float health) { this.health = Math.max(0, Math.min(health, method_6063())); }

    public float method_6063() { return (float) maxHealth.value(); }

    /**
     * Only max health has an instance here, and any other attribute gives null, unlike Minecraft.
     */
    public class_1324 method_5996(class_6880<class_1320> attribute) { return attribute == class_5134.field_23716 ? maxHealth : null; }

    /**
     * An earlier effect of the same type is replaced outright, where Minecraft merges the two and
     * can keep the stronger one.
     */
    public boolean method_6092(class_1293 effect) {
        effects.put(effect.method_5579(), effect);
        return true;
    }

    public boolean method_6016(class_6880<class_1291> type) { return effects.remove(type) != null; }

    public Collection<class_1293> method_6026() { return effects.values(); }

    public boolean method_6115() { return !activeItem.method_7960(); }

    public class_1799 method_6030() { return activeItem; }

    // damage: a dead entity takes none; the blow that brings health to 0 kills (the attacker credited, then AFTER_DEATH).
    public boolean method_5643(class_1282 source, float amount) {
        if (health <= 0) return false;
        method_6033(health - amount);
        if (health > 0) return true;
        if (source.attacker != null) ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity((class_3218) world, source.attacker, this);
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        return true;
    }

    public void method_5768() { method_5643(method_48923().method_48830(), Float.MAX_VALUE); }
}
