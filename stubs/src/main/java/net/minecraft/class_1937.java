// Stand-in for Minecraft's World (net.minecraft.world.World): its time, rules, blocks set, a plain flat ground and entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
    public final List<class_1297> entities = new ArrayList<>();
    public final Map<class_2338, class_2680> blocks = new HashMap<>();
    public final class_1959 biome = new class_1959();
    public long timeOfDay;
    public int bottomY = -64, topY = 320;
    /** The top y of a plain stone ground where no block is set (none by default). */
    public int groundTop = Integer.MIN_VALUE;
    private final class_1928 gameRules = new class_1928();
    private final MinecraftServer server;
    private final class_5321<class_1937> key;

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    public class_5321<class_1937> method_27983() { return key; }

    public MinecraftServer method_8503() { return server; }

    public class_1928 method_8450() { return gameRules; }

    public long method_8532() { return timeOfDay; }

    public int method_31600() { return topY; }

    public boolean method_8649(class_1297 entity) {
        if (!entities.contains(entity)) entities.add(entity);
        entity.world = this;
        return true;
    }

    public List<class_3222> method_18456() {
        List<class_3222> players = new ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_3222 p && !e.removed) players.add(p);
        return players;
    }

    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        // Flags are ignored and no neighbor updates or lighting run, unlike Minecraft.
        if (state.method_26215() && pos.y > groundTop) blocks.remove(pos);
        else blocks.put(pos, state);
        return true;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        return blocks.getOrDefault(pos, (pos.y <= groundTop ? class_2246.field_10340 : class_2246.field_10124).method_9564());
    }

    /**
     * The heightmap type is ignored and the scan stops at the first non-air block, where Minecraft
     * reads the chosen heightmap.
     */
    public class_2338 method_8598(class_2902.class_2903 type, class_2338 pos) {
        for (int y = topY - 1; y >= bottomY; y--)
            if (!method_8320(new class_2338(pos.x, y, pos.z)).method_26215()) return new class_2338(pos.x, y + 1, pos.z);
        return new class_2338(pos.x, bottomY, pos.z);
    }

    /**
     * Every position gives the same biome.
     */
    public class_6880<class_1959> method_23753(class_2338 pos) { return () -> biome; }
}
