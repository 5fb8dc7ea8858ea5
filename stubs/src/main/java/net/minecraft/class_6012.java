// Stand-in for Minecraft's Pool (the spawn entries of a group), only what the mod calls.
package net.minecraft;

import java.util.List;

public class class_6012<E> {
    private final List<E> entries;

    public class_6012(List<E> entries) { this.entries = entries; }

    public List<E> method_34994() { return entries; }
}
