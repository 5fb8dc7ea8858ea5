// Stand-in for Minecraft's MinecraftServer: worlds, players, commands and a task queue run by tick().
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.class_1267;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_2989;
import net.minecraft.class_3218;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
    public final Path runDirectory;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final class_3312 userCache = new class_3312();
    private final class_2989 advancementLoader = new class_2989();
    private final List<Runnable> tasks = new ArrayList<>();
    public int ticks;
    public float averageTickTime;
    public class_1267 difficulty = class_1267.field_5802;
    public boolean pvpEnabled = true;

    public MinecraftServer(Path runDirectory) { this.runDirectory = runDirectory; }

    public void addWorld(class_3218 world) { worlds.put(world.method_27983(), world); }

    public Iterable<class_3218> method_3738() { return worlds.values(); }

    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

    public class_3218 method_30002() {
        return method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "overworld")));
    }

    public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        List<Runnable> now = new ArrayList<>(tasks);
        tasks.clear();
        now.forEach(Runnable::run);
        ticks++;
        for (class_3218 w : worlds.values()) w.method_29199(w.method_8532() + 1);
    }

    public class_2170 method_3734() { return commandManager; }

    public class_2168 method_3739() {
        return new class_2168(this, null, 4, "Server", t -> System.out.println(t.getString()));
    }

    public class_3324 method_3760() { return playerManager; }

    public class_3312 method_3793() { return userCache; }

    public class_2989 method_3851() { return advancementLoader; }

    /**
     * The forced flag is ignored, so the difficulty always changes, while Minecraft skips the
     * change for a locked difficulty unless forced is true.
     */
    public void method_3776(class_1267 difficulty, boolean forced) { this.difficulty = difficulty; }

    public void method_3815(boolean pvpEnabled) { this.pvpEnabled = pvpEnabled; }

    /**
     * Returns whatever was last assigned to averageTickTime, because tick() never updates it the
     * way Minecraft's server does.
     */
    public float method_54832() { return averageTickTime; }
}
