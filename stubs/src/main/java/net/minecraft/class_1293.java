// Stand-in for Minecraft's StatusEffectInstance (net.minecraft.entity.effect.StatusEffectInstance), only what the mod calls.
package net.minecraft;

public class class_1293 {
    private final class_6880<class_1291> type;
    private final int duration, amplifier;

    /**
     * The ambient, particles and icon flags are dropped here, unlike Minecraft, which keeps them.
     */
    public class_1293(class_6880<class_1291> type, int duration, int amplifier, boolean ambient, boolean particles, boolean icon) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_6880<class_1291> method_5579() { return type; }

    public int method_5584() { return duration; }

    public int method_5578() { return amplifier; }
}
