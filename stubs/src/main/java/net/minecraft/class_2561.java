// Stand-in for Minecraft's Text (net.minecraft.text.Text): string content, siblings and style; getString() leaves § codes as they are.
package net.minecraft;

public interface class_2561 extends class_5348 {
    static class_5250 method_43470(String text) { return new class_5250(text); }

    static class_5250 method_43473() { return new class_5250(""); }
}
