/*
 * Checks that every player, whatever their level, receives a TabPayload. It lists each online
 * player with their rank text, a session time that is not negative, and the server TPS measured
 * from tick length. Op 4 shows as FONDATEUR, a plain player as an empty rank, and a player given
 * MODO by rankset as MODO.
 */
package com.menu.events;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import host.Host;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class TabListTest {
    @Test
    void everyoneGetsThePlayersRanksAndTps() {
        Host h = Boot.host();
        h.run("join taa 4");
        h.run("join tab 0");
        h.run("join tac 0");
        h.run("menu rankset tac MODO");
        // Eighty-millisecond ticks give 1000 / 80 = 12.5 TPS, which the payload must match within
        // 0.5 after 40 ticks.
        h.run("lag 80");
        h.run("tick 40");
        var tab = Boot.last(h.player("tab"), MenuNetwork.TabPayload.class);
        Map<String, String> ranks = tab.entries().stream()
                .collect(Collectors.toMap(MenuNetwork.TabPayload.TabEntry::name, MenuNetwork.TabPayload.TabEntry::rank));
        assertEquals(Map.of("taa", "FONDATEUR", "tab", "", "tac", "MODO"), ranks);
        assertEquals(12.5f, tab.tps(), 0.5f, "80 ms ticks measured");
        assertTrue(tab.entries().stream().allMatch(e -> e.sessionMs() >= 0));
        assertNotNull(Boot.last(h.player("taa"), MenuNetwork.TabPayload.class));
    }
}
