// Stand-in for Minecraft's TagKey: a tag's identifier.
package net.minecraft;

public record class_6862<T>(class_2960 id) {
}
