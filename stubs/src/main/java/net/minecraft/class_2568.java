// Stand-in for Minecraft's HoverEvent (net.minecraft.text.HoverEvent): an action and its contents.
package net.minecraft;

public record class_2568(class_5247 action, Object contents) {
    public enum class_5247 {
        field_24342
    }
}
