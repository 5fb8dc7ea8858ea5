// Stand-in for Minecraft's GameRules (net.minecraft.world.GameRules), only what the mod calls.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_1928 {
    // Boolean rules by name, for the game's /gamerule command.
    public static final Map<String, class_4313<class_4310>> BY_NAME = new HashMap<>();
    public static final class_4313<class_4310> field_19387 = bool("doFireTick", true);
    public static final class_4313<class_4310> field_19388 = bool("mobGriefing", true);
    public static final class_4313<class_4310> field_19389 = bool("keepInventory", false);
    public static final class_4313<class_4310> field_19390 = bool("doMobSpawning", true);
    public static final class_4313<class_4310> field_19391 = bool("doMobLoot", true);
    public static final class_4313<class_4310> field_19395 = bool("naturalRegeneration", true);
    public static final class_4313<class_4310> field_19396 = bool("doDaylightCycle", true);
    public static final class_4313<class_4310> field_19406 = bool("doWeatherCycle", true);
    public static final class_4313<class_4310> field_20637 = bool("doInsomnia", true);

    private final Map<class_4313<?>, class_4315<?>> rules = new HashMap<>();

    private static class_4313<class_4310> bool(String name, boolean value) {
        class_4313<class_4310> key = new class_4313<>(name, () -> new class_4310(value));
        BY_NAME.put(name, key);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_4315<T>> T method_20746(class_4313<T> key) {
        return (T) rules.computeIfAbsent(key, k -> k.factory.get());
    }

    public static final class class_4313<T extends class_4315<T>> {
        private final String name;
        private final Supplier<T> factory;

        class_4313(String name, Supplier<T> factory) {
            this.name = name;
            this.factory = factory;
        }

        @Override
        public String toString() { return name; }
    }

    public abstract static class class_4315<T extends class_4315<T>> {
    }

    public static class class_4310 extends class_4315<class_4310> {
        private boolean value;

        class_4310(boolean value) { this.value = value; }

        /**
         * The server is ignored and no change callback runs, unlike Minecraft, which notifies the
         * rule's listeners.
         */
        public void method_20758(boolean value, MinecraftServer server) { this.value = value; }

        public boolean get() { return value; }
    }
}
