/*
 * Saves PlayerDataManager to storage and loads it back, then checks that sanction fields survive.
 * Timed bans and jails are checked to keep an absolute expiry, so a ban still has its remaining
 * time after loading and one that ended before saving is lifted. Each test uses a fresh random
 * UUID, so earlier records do not interfere.
 */
package com.menu.data;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** PlayerDataManager save and load of the sanction fields, saved expiries as instants. */
class PlayerDataManagerTest {

    @Test
    void timedBanKeepsItsExpiryAcrossSaveAndLoad() throws Exception {
        // Called only for the setup Boot.host performs; the host itself is not used.
        Boot.host();
        UUID live = UUID.randomUUID(), past = UUID.randomUUID();
        PlayerDataManager.getOrCreate(live, "banned2h").ban("r", "admin", 2 * 3_600_000L);
        // A 1 ms ban has run out after the 5 ms sleep, before the save.
        PlayerDataManager.getOrCreate(past, "bannedPast").ban("r", "admin", 1L);
        Thread.sleep(5);
        PlayerDataManager.save();
        PlayerDataManager.load();
        Thread.sleep(5); // a passed expiry is loaded 1 ms ahead of the load
        PlayerData pd = PlayerDataManager.get(live);
        assertTrue(pd.isBanned());
        // After loading, the ban still ends about 2 × 3,600,000 ms from now, within a minute.
        assertEquals(2 * 3_600_000L, pd.getBanExpiry() - System.currentTimeMillis(), 60_000L);
        assertFalse(PlayerDataManager.get(past).isBanned());
    }

    @Test
    void sanctionFieldsRoundTrip() {
        Boot.host();
        UUID id = UUID.randomUUID();
        PlayerData pd = PlayerDataManager.getOrCreate(id, "roundtrip");
        pd.mute("spam", "modo", -1L);
        // The jail lasts 600,000 ms, ten minutes.
        pd.jail("sky_cage", "grief", "admin", 600_000L);
        pd.setJailBlockPos(3, 290, -4);
        pd.addWarn("modo", "insults", "01/02/24 10:00");
        pd.addWarn("admin", "spam", "02/02/24 11:00");
        // The expiry is read before saving and compared after loading with one second of slack.
        long jailExpiry = pd.getJailExpiry();
        PlayerDataManager.save();
        PlayerDataManager.load();

        PlayerData got = PlayerDataManager.get(id);
        // load builds new objects, so each value below must come back from storage rather than
        // from the live one.
        assertNotSame(pd, got);
        assertTrue(got.isMuted());
        // Comparing lists checks several getters in one assertion. The -1 keeps the mute
        // permanent.
        assertEquals(List.of("spam", "modo", -1L), List.of(got.getMuteReason(), got.getMutedBy(), got.getMuteExpiry()));
        assertTrue(got.isJailed());
        assertEquals(List.of("sky_cage", "grief", "admin"), List.of(got.getJailName(), got.getJailReason(), got.getJailedBy()));
        assertEquals(jailExpiry, got.getJailExpiry(), 1_000L);
        assertTrue(got.hasJailBlockPos());
        assertEquals(List.of(3, 290, -4), List.of(got.getJailBlockX(), got.getJailBlockY(), got.getJailBlockZ()));
        assertEquals(pd.getWarns(), got.getWarns());
        assertFalse(got.isBanned());
    }
}
