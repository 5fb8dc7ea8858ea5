// Stand-in for Minecraft's ServerWorld (net.minecraft.server.world.ServerWorld): a world of the server, with its weather.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    public int clearWeatherTime, rainTime;
    public boolean raining, thundering;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) { super(server, key); }

    public void method_29199(long time) { timeOfDay = time; }

    public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearDuration;
        this.rainTime = rainDuration;
        this.raining = raining;
        this.thundering = thundering;
    }

    public Iterable<class_1297> method_27909() {
        List<class_1297> live = new ArrayList<>();
        for (class_1297 e : entities) if (!e.removed) live.add(e);
        return live;
    }

    public class_1297 method_14190(UUID uuid) {
        for (class_1297 e : entities) if (!e.removed && e.method_5667().equals(uuid)) return e;
        return null;
    }
}
