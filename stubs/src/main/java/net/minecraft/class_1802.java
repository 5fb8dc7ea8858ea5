// Stand-in for Minecraft's Items (net.minecraft.item.Items): the items the mod names.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8071 = of("golden_carrot");
    public static final class_1792 field_8544 = of("cooked_chicken");

    private static class_1792 of(String id) {
        return class_7923.field_41178.add(class_2960.method_60655("minecraft", id), new class_1792());
    }
}
