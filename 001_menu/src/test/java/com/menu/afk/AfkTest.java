/*
 * Tests AFK mode on the shared host. Entering stores and clears the player's inventory, op level
 * and rank, and unafk gives them back. A cooldown blocks a plain player's second entry but lets
 * staff back in. A backdated last-move time sends an idle player to AFK. The AFK world refuses
 * breaking and placing unless someone is customizing. A failing or damaged inventory file costs no
 * items. A customizer who goes AFK or leaves is put back on its spot and in its mode.
 */
package com.menu.afk;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.Menu;
import com.menu.MenuPaths;
import com.menu.data.PlayerDataManager;
import com.menu.events.ServerEvents;
import com.menu.rank.RankManager;
import host.Host;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class AfkTest {
    /**
     * Each test joins players under names no other test in this class uses.
     */
    private final Host h = Boot.host();

    @Test
    void afkStoresInventoryOpAndRankThenUnafkGivesThemBack() {
        h.run("join ana 3");
        h.run("join bea 0");
        // bea gets the MODO rank so the test can check that AFK removes it and unafk restores it.
        h.run("menu rankset bea MODO");
        class_3222 ana = h.player("ana"), bea = h.player("bea");
        // Slot 2, the mode field_9220 and the x value 10 are set here so that each can be compared
        // after unafk.
        ana.method_31548().method_5447(2, new class_1799(class_1802.field_8071, 4));
        ana.method_7336(class_1934.field_9220);
        ana.method_5808(10, 65, -3, 45, 0);

        h.run("cmd ana menu afk");
        h.run("cmd bea menu afk");
        assertEquals(AFKManager.AFK_WORLD_KEY, ana.method_37908().method_27983());
        assertEquals(72, ana.method_23318());
        assertTrue(ana.method_31548().method_5438(2).method_7960());
        // While AFK, ana fails method_5687(1) although it joined at level 3, and its mode is
        // forced to field_9215.
        assertFalse(ana.method_5687(1));
        assertEquals(class_1934.field_9215, ana.field_13974.method_14257());
        assertTrue(PlayerDataManager.get(ana.method_5667()).isAfk());
        assertNull(Menu.getRankManager().getRankByUuid(bea.method_5845()));

        h.run("cmd ana menu unafk");
        h.run("cmd bea menu unafk");
        assertSame(h.server().method_30002(), ana.method_37908());
        assertEquals(10, ana.method_23317());
        assertEquals(class_1934.field_9220, ana.field_13974.method_14257());
        assertEquals(4, ana.method_31548().method_5438(2).method_7947());
        assertTrue(ana.method_5687(3));
        h.run("tick");
        assertFalse(ana.method_5687(4), "the saved op level stands");
        assertFalse(PlayerDataManager.get(ana.method_5667()).isAfk());
        assertEquals(RankManager.Rank.MODO, Menu.getRankManager().getRankByUuid(bea.method_5845()));
    }

    @Test
    void cooldownHoldsPlainPlayersNotStaff() {
        h.run("join cid 0");
        h.run("join cor 2");
        // Each player goes afk, unafk, afk in a row. cid, at level 0, is refused the second entry
        // by the cooldown. cor, at level 2, is let back in.
        for (String n : new String[] {"cid", "cor"}) {
            h.run("cmd " + n + " menu afk");
            h.run("cmd " + n + " menu unafk");
            h.run("cmd " + n + " menu afk");
        }
        assertFalse(AFKManager.isAfk(h.player("cid")));
        assertTrue(Boot.chat(h.player("cid")).stream().anyMatch(l -> l.contains("Cooldown actif")));
        // endsWith matches only the broadcast line; a count of one shows that the refused second
        // entry sent no announcement.
        assertEquals(1, Boot.chat(h.player("cid")).stream().filter(l -> l.endsWith("cid est AFK.")).count());
        assertTrue(AFKManager.isAfk(h.player("cor")));
    }

    @Test
    @SuppressWarnings("unchecked")
    void idlePlayerIsPutAfkAutomatically() throws Exception {
        h.run("join dan 0");
        h.run("tick 40");
        UUID dan = h.player("dan").method_5667();
        // LAST_MOVE_TIME is a private static map from player UUID to a time in milliseconds,
        // opened by reflection so the test can backdate dan.
        Field f = ServerEvents.class.getDeclaredField("LAST_MOVE_TIME");
        f.setAccessible(true);
        Map<UUID, Long> idle = (Map<UUID, Long>) f.get(null);
        // Putting dan's time 11 minutes in the past is enough for the next 40 ticks to send dan to
        // the AFK world.
        idle.put(dan, System.currentTimeMillis() - 11 * 60_000L);
        h.run("tick 40");
        assertTrue(AFKManager.isAfk(dan));
        assertEquals(AFKManager.AFK_WORLD_KEY, h.player("dan").method_37908().method_27983());

        // AFK for longer than the delay, then back on the same spot: the idle time starts again.
        idle.put(dan, System.currentTimeMillis() - 11 * 60_000L);
        h.run("tick 40");
        h.run("cmd dan menu unafk");
        h.run("tick 40");
        // Being not AFK after 40 more ticks shows that the 11-minute-old time did not send dan
        // straight back.
        assertFalse(AFKManager.isAfk(dan));
        assertTrue(Boot.chat(h.player("dan")).stream().noneMatch(l -> l.contains("Cooldown actif")));
    }

    @Test
    void afkWorldBlocksAreProtectedUnlessSomeoneCustomizes() {
        h.run("join eve 0");
        h.run("cmd eve menu afk");
        class_3218 afk = h.server().method_3847(AFKManager.AFK_WORLD_KEY);
        // eve tries to break the block at 0 71 0; the block is still not air afterwards, which
        // shows the break was refused.
        class_2338 top = new class_2338(0, 71, 0);
        h.run("break eve 0 71 0");
        h.run("place eve 0 72 0");
        assertFalse(afk.method_8320(top).method_26215());
        assertTrue(Boot.chat(h.player("eve")).containsAll(List.of("✕ Impossible de casser les blocs dans le monde Euphoria !",
                "✕ Impossible de placer des blocs dans le monde Euphoria !")));
        // With fay, at level 4, in customize mode, the same break by eve succeeds; fay then leaves
        // customize mode.
        h.run("join fay 4");
        h.run("cmd fay menu afkcustomize");
        h.run("break eve 0 71 0");
        assertTrue(afk.method_8320(top).method_26215());
        h.run("cmd fay menu afkcustomleave");
    }

    @Test
    void inventoryFileThatFailsLosesNoItems() throws Exception {
        h.run("join gil 2");
        class_3222 gil = h.player("gil");
        gil.method_31548().method_5447(0, new class_1799(class_1802.field_8071, 3));
        Path file = MenuPaths.ROOT.resolve("afk_inventories").resolve(gil.method_5845() + ".nbt");
        Files.createDirectories(file); // the inventory can't be written there
        h.run("cmd gil menu afk");
        // Although the write failed, gil still enters AFK, and the 3 items in slot 0 are neither
        // lost on entry nor doubled by unafk.
        assertTrue(AFKManager.isAfk(gil));
        assertEquals(3, gil.method_31548().method_5438(0).method_7947());
        h.run("cmd gil menu unafk");
        assertEquals(3, gil.method_31548().method_5438(0).method_7947());

        // A saved inventory that can't be read back is not overwritten at the next AFK entry.
        Files.delete(file);
        h.run("cmd gil menu afk");
        Files.writeString(file, "abime");
        h.run("cmd gil menu unafk");
        h.run("cmd gil menu afk");
        boolean kept = false;
        try (var files = Files.list(file.getParent())) {
            // ISO_8859_1 decodes any bytes, so every file in the folder can be read and compared,
            // whatever name the kept copy has.
            for (Path f : files.toList()) kept |= Files.readString(f, StandardCharsets.ISO_8859_1).equals("abime");
        }
        assertTrue(kept);
    }

    @Test
    void customizerGoingAfkOrLeavingGetsItsSpotAndModeBack() {
        h.run("join hal 4");
        class_3222 hal = h.player("hal");
        // The overworld spot at x 30 is taken before customizing; both the afk and unafk path and
        // leaving the game bring hal back there, in field_9215 with field_7478 false.
        hal.method_5808(30, 64, 8, 0, 0);
        h.run("cmd hal menu afkcustomize");
        h.run("cmd hal menu afk");
        h.run("cmd hal menu unafk");
        assertSame(h.server().method_30002(), hal.method_37908());
        assertEquals(30, hal.method_23317());
        assertEquals(class_1934.field_9215, hal.field_13974.method_14257());
        assertFalse(hal.method_31549().field_7478);

        // Leaving the game while customizing: the player is saved back on its spot, in its mode.
        h.run("cmd hal menu afkcustomize");
        // leave runs while hal is customizing, and the checks below read the same player object
        // after it has left.
        h.run("leave hal");
        assertSame(h.server().method_30002(), hal.method_37908());
        assertEquals(30, hal.method_23317());
        assertEquals(class_1934.field_9215, hal.field_13974.method_14257());
        assertFalse(hal.method_31549().field_7478);
    }
}
