// Stand-in for Minecraft's EnumProperty (a block state property holding an enum value).
package net.minecraft;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    class_2754(String name) { super(name); }
}
