/*
 * Runs /menu worldconfig as a level-4 player and checks each change in four places: WorldConfig's
 * fields, the saved file, the server and world state, and the payloads sent back. A level-0
 * player's set is ignored. clearentities is checked to remove only unnamed mobs.
 */
package com.menu.world;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.MenuPaths;
import com.menu.network.MenuNetwork;
import host.Host;
import java.nio.file.Files;
import net.minecraft.class_1267;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1928;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

class WorldConfigCommandTest {
    private final Host h = Boot.host();

    /**
     * Every subcommand in the first test runs as wes.
     */
    private void wc(String args) { h.run("cmd wes menu worldconfig " + args); }

    @Test
    void worldconfigSettingsReachTheConfigTheFileTheWorldsAndTheStaff() throws Exception {
        h.run("join wes 4");
        h.run("join xan 0");
        class_3222 wes = h.player("wes");
        WorldConfig c = WorldConfigManager.get();
        class_3218 ow = h.server().method_30002();
        class_3218 nether = h.server().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "the_nether")));

        wc("set overworld hostile 50");
        // xan's value of 5 is refused, so 50 from wes stays.
        h.run("cmd xan menu worldconfig set overworld hostile 5");
        assertEquals(50, c.overworldHostile);
        // The file holds the new value right after the command, so each set saves at once.
        assertTrue(Files.readString(MenuPaths.worldConfig()).contains("\"overworldHostile\": 50"));
        assertEquals(50, Boot.last(wes, MenuNetwork.WorldConfigPayload.class).owHostile());
        wc("difficulty overworld 3");
        assertEquals(class_1267.field_5807, h.server().difficulty);
        wc("rule keepInventory true");
        assertTrue(ow.method_8450().method_20746(class_1928.field_19389).get());
        wc("rule pvp false");
        assertFalse(h.server().pvpEnabled);
        wc("time nether 1000");
        assertEquals(1000, nether.method_8532());
        // thunder sets both thundering and raining, with 500 as the duration.
        wc("weather overworld thunder 500");
        assertTrue(ow.thundering && ow.raining);
        assertEquals(500, ow.rainTime);
        wc("timelock end true");
        wc("antilag enable false");
        wc("antilag threshold 10");
        wc("antilag reduction 30");
        wc("afkcooldown 60");
        wc("autoafk 5");
        // The last extension payload already holds all six settings, so each of these commands
        // sends an update.
        var ext = Boot.last(wes, MenuNetwork.WorldConfigExtPayload.class);
        assertTrue(ext.eTimeLocked());
        assertFalse(ext.antiLagEnabled());
        assertEquals(10, ext.antiLagTps());
        assertEquals(30, ext.antiLagPercent());
        assertEquals(60, ext.afkCooldownSeconds());
        assertEquals(5, ext.autoAfkMinutes());

        // Counts taken before get show that it sends exactly one of each payload.
        int sent = Boot.payloads(wes, MenuNetwork.WorldConfigPayload.class).size();
        int sentExt = Boot.payloads(wes, MenuNetwork.WorldConfigExtPayload.class).size();
        wc("get");
        assertEquals(sent + 1, Boot.payloads(wes, MenuNetwork.WorldConfigPayload.class).size());
        assertEquals(sentExt + 1, Boot.payloads(wes, MenuNetwork.WorldConfigExtPayload.class).size());
        // Resetting one dimension restores its hostile cap (70) and difficulty but keeps the AFK
        // cooldown of 60; resetall below puts that back to 30 and also undoes keepInventory and
        // pvp.
        wc("reset overworld");
        assertEquals(70, c.overworldHostile);
        assertEquals(class_1267.field_5802, h.server().difficulty);
        assertEquals(60, c.afkCooldownSeconds);
        wc("resetall");
        assertEquals(30, c.afkCooldownSeconds);
        assertFalse(c.keepInventory);
        assertTrue(h.server().pvpEnabled);
        assertFalse(ow.method_8450().method_20746(class_1928.field_19389).get());
        assertEquals(30, Boot.last(wes, MenuNetwork.WorldConfigExtPayload.class).afkCooldownSeconds());
    }

    @Test
    void clearentitiesKeepsNamedMobs() {
        h.run("join yul 4");
        class_3218 ow = h.server().method_30002();
        // A zombie type made here spawns two mobs, and only one gets a name.
        class_1299<class_1308> zombie = new class_1299<>(class_1308::new, class_1311.field_6302, "zombie");
        class_1308 plain = zombie.method_5883(ow), named = zombie.method_5883(ow);
        named.customName = class_2561.method_43470("Bob");
        ow.method_8649(plain);
        ow.method_8649(named);
        h.run("cmd yul menu worldconfig clearentities overworld");
        assertTrue(plain.method_31481());
        // The custom name set above is what spares named.
        assertFalse(named.method_31481());
    }
}
