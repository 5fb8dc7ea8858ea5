// Stand-in for Minecraft's StatusEffect (net.minecraft.entity.effect.StatusEffect): a name and a category.
package net.minecraft;

public class class_1291 {
    private final class_4081 category;
    private final String name;

    public class_1291(class_4081 category, String name) {
        this.category = category;
        this.name = name;
    }

    public class_4081 method_18792() { return category; }

    public class_2561 method_5560() { return class_2561.method_43470(name); }
}
