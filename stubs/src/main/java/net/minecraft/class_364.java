// Stand-in for Minecraft's Element (net.minecraft.client.gui.Element): the input methods, unhandled by default.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25406(double mouseX, double mouseY, int button) { return false; }
    default boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { return false; }
    default boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) { return false; }
    default boolean method_25404(int keyCode, int scanCode, int modifiers) { return false; }
    default boolean method_25400(char chr, int modifiers) { return false; }
    /**
     * Focus is ignored here: method_25365 does nothing and method_25370 always gives false,
     * whereas Minecraft makes implementers define both.
     */
    default void method_25365(boolean focused) {}
    default boolean method_25370() { return false; }
}
