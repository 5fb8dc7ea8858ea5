// Stand-in for Minecraft's StatusEffects (net.minecraft.entity.effect.StatusEffects): the effects the mod names.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> field_5907 = of("resistance", class_4081.field_18271);
    public static final class_6880<class_1291> field_5909 = of("slowness", class_4081.field_18272);
    public static final class_6880<class_1291> field_5916 = of("nausea", class_4081.field_18272);
    public static final class_6880<class_1291> field_5922 = of("saturation", class_4081.field_18271);

    private static class_6880<class_1291> of(String id, class_4081 category) {
        class_1291 effect = class_7923.field_41174.add(class_2960.method_60655("minecraft", id), new class_1291(category, id));
        // A bare holder of the effect, unlike Minecraft's registry reference entries.
        return () -> effect;
    }
}
