// Stand-in for Minecraft's Identifier (net.minecraft.util.Identifier): namespace:path.
package net.minecraft;

public record class_2960(String namespace, String path) {
    public static class_2960 method_60655(String namespace, String path) { return new class_2960(namespace, path); }

    public static class_2960 method_60654(String id) {
        // No validation here; Minecraft throws on invalid characters.
        int i = id.indexOf(':');
        return i < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, i), id.substring(i + 1));
    }

    @Override
    public String toString() { return namespace + ":" + path; }
}
