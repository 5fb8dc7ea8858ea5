/*
 * Checks what is recorded when players join, act and leave. It covers the connection count, IP and
 * last-seen time in PlayerData, the StaffNotificationPayload sent to staff on joins and leaves,
 * and the PlayerLogger entries for blocks, PvP, advancements and death on both sides of a fight.
 */
package com.menu.events;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.Menu;
import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;
import com.menu.network.MenuNetwork;
import host.Host;
import java.util.List;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class TrackingTest {
    @Test
    void joinsLeavesAndWhatPlayersDoAreRecorded() throws Exception {
        Host h = Boot.host();
        h.run("join stf 2");
        h.run("join trk 0");
        h.run("join vic 0");
        class_3222 stf = h.player("stf"), trk = h.player("trk");
        PlayerData pd = PlayerDataManager.get(trk.method_5667());
        assertEquals(1, pd.getTotalConnections());
        // Players joined through the host connect from 127.0.0.1.
        assertTrue(pd.getLastIp().contains("127.0.0.1"));
        assertTrue(pd.getLastSeen() > 0);
        // The staff notification holds the latest event, which is vic's join.
        var note = Boot.last(stf, MenuNetwork.StaffNotificationPayload.class);
        assertEquals("vic", note.playerName());
        assertTrue(note.joining());

        // Each host command stands for one action: three dirt blocks given, one placed and broken
        // at 5 5 6, an attack on vic, and an advancement granted.
        for (String l : new String[] {"give trk dirt 3", "place trk 5 5 6", "break trk 5 5 6", "attack trk vic", "advance trk story/mine_stone"})
            h.run(l);
        h.run("tick 100");
        // The short sleep makes the session last more than 0 ms, so the saved total play time is
        // positive.
        Thread.sleep(5);
        h.run("leave trk");

        String log = String.join("\n", Menu.getPlayerLogger().getPlayerLogs("trk", 100));
        for (String s : List.of("[CONNEXION]", "[BLOC_POSÉ]", "[BLOC_CASSÉ]", "Dirt @ 5 5 6", "PvP TUÉ: vic",
                "[ACHIEVEMENT]", "story/mine_stone", "[DÉCONNEXION]"))
            assertTrue(log.contains(s), s);
        String vic = String.join("\n", Menu.getPlayerLogger().getPlayerLogs("vic", 100));
        // The victim's log holds a death entry naming trk as a PvP killer, plus the vanilla death
        // message.
        assertTrue(vic.contains("Tué par trk (PvP)") && vic.contains("[MORT]") && vic.contains("vic was slain by trk"), vic);
        assertTrue(pd.getTotalPlaytime() > 0);
        note = Boot.last(stf, MenuNetwork.StaffNotificationPayload.class);
        assertEquals("trk", note.playerName());
        assertFalse(note.joining());
    }
}
