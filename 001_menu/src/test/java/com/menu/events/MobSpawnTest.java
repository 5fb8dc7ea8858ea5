/*
 * Checks that the mob spawner fills each mob group up to the caps set by worldconfig for a
 * dimension. It then checks that anti-lag, started by a low measured TPS, halves the caps and
 * removes mobs above them. It also checks that only staff receive the per-group
 * EntityCountPayload, and that caps hold in two dimensions that both have players.
 */
package com.menu.events;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

class MobSpawnTest {
    /**
     * Counts entities that are class_1308 and whose type, through method_5864, belongs to the
     * given class_1311 group.
     */
    private static long mobs(class_3218 w, class_1311 group) {
        return w.entities.stream().filter(e -> e instanceof class_1308 && e.method_5864().method_5891() == group).count();
    }

    @Test
    void spawnerFillsToTheDimensionCapsPrunesUnderAntiLagAndReportsToStaff() {
        Host h = Boot.host();
        class_3218 ow = h.server().method_30002();
        h.run("join mob 4");
        h.run("join moc 0");
        class_3222 staff = h.player("mob");
        // Night is set so hostile mobs can spawn. Each of three overworld groups is capped at 3,
        // then 500 ticks are run to fill them.
        for (String l : new String[] {"cmd mob menu time night", "cmd mob menu worldconfig set overworld hostile 3",
                "cmd mob menu worldconfig set overworld passive 3", "cmd mob menu worldconfig set overworld ambient 3", "tick 500"}) h.run(l);
        for (class_1311 g : new class_1311[] {class_1311.field_6302, class_1311.field_6294, class_1311.field_6303}) assertEquals(3, mobs(ow, g));
        assertEquals(new MenuNetwork.EntityCountPayload(3, 3, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0), Boot.last(staff, MenuNetwork.EntityCountPayload.class));
        // moc is at op level 0 and receives no count payload.
        assertNull(Boot.last(h.player("moc"), MenuNetwork.EntityCountPayload.class));

        // A loaded server: 100 ms ticks measure 10 TPS, under the threshold of 16
        h.run("lag 100");
        // One hundred slow ticks give the TPS measure time to fall under the threshold. Staff then
        // get an [Anti-Lag] chat warning.
        h.run("tick 100");
        assertTrue(ServerEvents.isAntiLagActive());
        assertTrue(Boot.chat(staff).stream().anyMatch(l -> l.contains("[Anti-Lag] TPS bas")));
        // The cap of 3, halved and rounded down, gives 1, and the extra mobs are removed. The
        // payload drops to 1 for the same three groups.
        assertEquals(1, mobs(ow, class_1311.field_6294), "cap 3 halved by anti-lag");
        assertEquals(new MenuNetwork.EntityCountPayload(1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0), Boot.last(staff, MenuNetwork.EntityCountPayload.class));

        // With the lag removed, 40 ticks are enough for anti-lag to switch off.
        h.run("lag 0");
        h.run("tick 40");
        assertFalse(ServerEvents.isAntiLagActive());
    }

    @Test
    void capsHoldWithPlayersInTwoDimensions() {
        Host h = Boot.host();
        List<class_3218> worlds = new ArrayList<>();
        // For each of the nether and the end, an op-4 player named "netherm" or "endm" is moved
        // into it, and a passive cap of 2 is set for that dimension.
        for (String dim : new String[] {"nether", "end"}) {
            class_3218 w = h.server().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "the_" + dim)));
            h.run("join " + dim + "m 4");
            h.player(dim + "m").method_14251(w, 0.5, 64, 0.5, 0, 0);
            h.run("cmd " + dim + "m menu worldconfig set " + dim + " passive 2");
            worlds.add(w);
        }
        h.run("tick 500");
        for (class_3218 w : worlds) assertEquals(2, mobs(w, class_1311.field_6294), w.method_27983().method_29177().toString());
        // Pruning the nether, whose named mobs stay, keeps tracking the end's mobs.
        worlds.get(0).entities.forEach(e -> { if (e instanceof class_1308) e.customName = class_2561.method_43470("Bob"); });
        // The nether's cap drops to 1 while every mob there has a name, and the end must still
        // count 2 passive mobs afterwards.
        h.run("cmd netherm menu worldconfig set nether passive 1");
        h.run("tick 200");
        assertEquals(2, mobs(worlds.get(1), class_1311.field_6294));
    }
}
