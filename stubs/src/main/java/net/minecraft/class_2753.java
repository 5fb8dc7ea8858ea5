// Stand-in for Minecraft's DirectionProperty (a block state property holding a Direction).
package net.minecraft;

public class class_2753 extends class_2754<class_2350> {
    class_2753(String name) { super(name); }
}
