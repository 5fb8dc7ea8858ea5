// Stand-in for Minecraft's StringVisitable (net.minecraft.text.StringVisitable): something with plain string content.
package net.minecraft;

public interface class_5348 {
    String getString();
}
