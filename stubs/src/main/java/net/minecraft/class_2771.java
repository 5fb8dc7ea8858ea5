// Stand-in for Minecraft's SlabType (net.minecraft.block.enums.SlabType), only what the mod calls.
package net.minecraft;

public enum class_2771 {
    field_12679("top");

    private final String name;

    class_2771(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
