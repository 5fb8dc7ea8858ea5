/*
 * Runs the host example end to end: the console warns alice and the reason is read back from the
 * saved players file, then bob goes AFK, lands in the menu:euphoria world on top of the island,
 * and returns to the overworld with unafk. The assertions check the world's key, the exact world
 * object, a solid block under bob, and the two method_23318 values, 72 on the island and 64 back
 * home.
 */
package com.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.menu.afk.AFKManager;
import host.Host;
import java.nio.file.Files;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** The host example's run: a console warning, then a player AFK on the island and back. */
class ExampleRunTest {
    @Test
    void consoleWarnThenAfkOnTheIslandAndBack() throws Exception {
        Host h = Boot.host();
        h.run("join alice 0");
        h.run("join bob 0");
        h.run("menu warn alice spam");
        JsonObject alice = null;
        // Finds the entry named alice in the saved players array; if none matches, alice stays
        // null and the next line fails with a NullPointerException.
        for (var e : JsonParser.parseString(Files.readString(MenuPaths.players())).getAsJsonArray())
            if (e.getAsJsonObject().get("name").getAsString().equals("alice")) alice = e.getAsJsonObject();
        assertEquals("spam", alice.getAsJsonArray("warns").get(0).getAsJsonObject().get("reason").getAsString());

        h.run("cmd bob menu afk");
        class_3222 bob = h.player("bob");
        // Fetching the world by AFKManager.AFK_WORLD_KEY lets assertSame check that bob is in that
        // very world object.
        class_3218 island = h.server().method_3847(AFKManager.AFK_WORLD_KEY);
        assertEquals("menu:euphoria", bob.method_37908().method_27983().method_29177().toString());
        assertSame(island, bob.method_37908());
        assertFalse(island.method_8320(bob.method_24515().method_10074()).method_26215(), "island ground under the spawn");
        assertEquals(72, bob.method_23318());

        h.run("cmd bob menu unafk");
        assertSame(h.server().method_30002(), bob.method_37908());
        assertEquals(64, bob.method_23318());
    }
}
