/*
 * Unit tests for WorldConfig's clamped set/get, resets and game rules, and for how
 * WorldConfigManager.getSpawnCap maps a dimension id to its fields.
 */
package com.menu.world;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class WorldConfigTest {
    @Test
    void setClampsEachKindAndRefusesUnknownKeys() {
        WorldConfig c = new WorldConfig();
        // Worked clamps: radius 300 becomes 256, afk difficulty -1 becomes 0, nether hostile 2500
        // becomes 2000; true means the key is known even when clamped.
        assertTrue(c.set("overworld", "radius", 300));
        assertEquals(256, c.overworldRadius);
        assertTrue(c.set("afk", "difficulty", -1));
        assertEquals(0, c.afkDifficulty);
        assertTrue(c.set("nether", "hostile", 2500));
        assertEquals(2000, c.netherHostile);
        // An unknown key or dimension returns false, and get on it gives 0.
        assertFalse(c.set("end", "ambient", 5));
        assertFalse(c.set("moon", "hostile", 5));
        assertEquals(0, c.get("end", "ambient"));
    }

    @Test
    void resetsUnknownRulesAndDimensionLookup() {
        WorldConfig c = new WorldConfig();
        c.set("end", "hostile", 1);
        c.set("overworld", "hostile", 1);
        c.afkCooldownSeconds = 99;
        c.resetDimension("end");
        assertEquals(WorldConfig.DEFAULT_HOSTILE, c.endHostile);
        assertEquals(1, c.overworldHostile);
        assertEquals(99, c.afkCooldownSeconds, "a dimension reset keeps the AFK delays");
        c.resetAll();
        assertEquals(30, c.afkCooldownSeconds);
        assertEquals(WorldConfig.DEFAULT_HOSTILE, c.overworldHostile);

        // An unknown rule is refused on set and reads as true.
        assertFalse(c.setRule("noSuchRule", false));
        assertTrue(c.getRule("noSuchRule"));

        WorldConfigManager.get().afkHostile = 7;
        // "menu:euphoria" reads the afk fields, while an unknown dimension falls back to the
        // overworld ones.
        assertEquals(7, WorldConfigManager.getSpawnCap("menu:euphoria", "hostile"));
        assertEquals(WorldConfigManager.get().overworldHostile, WorldConfigManager.getSpawnCap("other:moon", "hostile"));
    }
}
