// Stand-in for Minecraft's IntProperty (a whole-number block state property).
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
    class_2758(String name) { super(name); }
}
