package com.menu.events;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import host.Host;
import java.util.List;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5483;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

class MobSpawnTest {
    private static long cows(class_3218 w) {
        return w.entities.stream().filter(e -> e instanceof class_1308 && !e.method_31481()).count();
    }

    @Test
    void spawnerFillsToTheDimensionCapPrunesUnderAntiLagAndReportsToStaff() {
        Host h = Boot.host();
        class_3218 ow = h.server().method_30002();
        for (int x = -70; x <= 70; x++)
            for (int z = -70; z <= 70; z++) ow.blocks.put(new class_2338(x, 63, z), class_2246.field_10340.method_9564());
        class_1299<class_1308> cow = new class_1299<>(class_1308::new, class_1311.field_6294, "cow");
        ow.biome.method_30966().spawns.put(class_1311.field_6294, List.of(new class_5483.class_1964(cow)));
        h.run("join mob 4");
        h.run("join moc 0");
        class_3222 staff = h.player("mob");

        h.run("cmd mob menu worldconfig set overworld passive 200");
        h.run("tick 100");
        long spawned = cows(ow);
        assertTrue(spawned > 10, "spawned " + spawned);
        assertEquals(spawned, Boot.last(staff, MenuNetwork.EntityCountPayload.class).owPassive());
        assertNull(Boot.last(h.player("moc"), MenuNetwork.EntityCountPayload.class));

        h.run("cmd mob menu worldconfig set overworld passive 10");
        h.server().averageTickTime = 100;
        h.run("tick 40");
        assertTrue(ServerEvents.isAntiLagActive());
        assertTrue(Boot.chat(staff).stream().anyMatch(l -> l.contains("[Anti-Lag] TPS bas")));
        h.run("tick 100");
        assertEquals(5, cows(ow), "cap 10 halved by anti-lag");
        assertEquals(5, Boot.last(staff, MenuNetwork.EntityCountPayload.class).owPassive());

        h.server().averageTickTime = 10;
        h.run("tick 40");
        assertFalse(ServerEvents.isAntiLagActive());
    }

    @Test
    void capsHoldWithPlayersInTwoDimensions() {
        Host h = Boot.host();
        class_1299<class_1308> cow = new class_1299<>(class_1308::new, class_1311.field_6294, "cow");
        List<class_3218> worlds = new java.util.ArrayList<>();
        for (String dim : new String[] {"nether", "end"}) {
            class_3218 w = h.server().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "the_" + dim)));
            for (int x = -70; x <= 70; x++)
                for (int z = -70; z <= 70; z++) w.blocks.put(new class_2338(x, 63, z), class_2246.field_10340.method_9564());
            w.biome.method_30966().spawns.put(class_1311.field_6294, List.of(new class_5483.class_1964(cow)));
            h.run("join " + dim + "m 4");
            h.player(dim + "m").method_14251(w, 0.5, 64, 0.5, 0, 0);
            h.run("cmd " + dim + "m menu worldconfig set " + dim + " passive 2");
            worlds.add(w);
        }
        h.run("tick 500");
        for (class_3218 w : worlds) assertEquals(2, cows(w), w.method_27983().method_29177().toString());
        // Pruning the nether, whose named mobs stay, keeps tracking the end's mobs.
        worlds.get(0).entities.forEach(e -> { if (e instanceof class_1308) e.customName = class_2561.method_43470("Bob"); });
        h.run("cmd netherm menu worldconfig set nether passive 1");
        h.run("tick 200");
        assertEquals(2, cows(worlds.get(1)));
    }
}
