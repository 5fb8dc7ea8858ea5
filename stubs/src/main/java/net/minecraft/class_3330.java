// Stand-in for Minecraft's ServerConfigEntry (net.minecraft.server.ServerConfigEntry): an entry keyed by K.
package net.minecraft;

public class class_3330<K> {
    public final K key;

    public class_3330(K key) { this.key = key; }
}
