// Stand-in for Minecraft's AdvancementDisplay (net.minecraft.advancement.AdvancementDisplay), only what the mod calls.
package net.minecraft;

public class class_185 {
    private final class_2561 title;
    private final boolean hidden;

    public class_185(class_2561 title, boolean hidden) {
        this.title = title;
        this.hidden = hidden;
    }

    public class_2561 method_811() { return title; }

    public boolean method_824() { return hidden; }
}
