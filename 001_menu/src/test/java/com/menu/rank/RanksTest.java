/*
 * Checks the rank commands end to end and RankManager on its own. The first test covers an offline
 * player's stored rank, self-promotion refusal and the chat prefix appearing and going. The second
 * uses fresh RankManager instances to show that each one reloads what the previous one saved in
 * MenuPaths.ranks().
 */
package com.menu.rank;

import static com.menu.rank.RankManager.Rank.*;
import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.Menu;
import com.menu.MenuPaths;
import com.menu.network.MenuNetwork;
import host.Host;
import java.nio.file.Files;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Job 17 (rankset, rankremove, ranks, myrank, the rank prefix in chat) and RankManager's rules. */
class RanksTest {
    private static final Host H = Boot.host();

    @Test
    void ranksetRanksMyrankPrefixRankremove() {
        H.run("join chief 4");
        H.run("join rae 0");
        H.run("join obs 0");
        H.run("join gone 0");
        // gone is ranked from the console and then leaves, so its entry in the list must come from
        // stored data.
        H.run("menu rankset gone admin");
        H.run("leave gone");
        class_3222 chief = H.player("chief"), rae = H.player("rae");
        H.run("cmd chief menu rankset rae modo");
        // The rank is keyed by the string id from method_5845, the form that RankManager's uuid
        // lookups take below.
        assertSame(MODO, Menu.getRankManager().getRankByUuid(rae.method_5845()));
        H.run("cmd chief menu ranks");
        var ranks = Boot.last(chief, MenuNetwork.RanksPayload.class).entries();
        assertTrue(ranks.contains(new MenuNetwork.RanksPayload.RankEntry("rae", "MODO")));
        // chief never got a rankset, yet is listed as FONDATEUR.
        assertTrue(ranks.contains(new MenuNetwork.RanksPayload.RankEntry("chief", "FONDATEUR")));
        assertTrue(ranks.contains(new MenuNetwork.RanksPayload.RankEntry("gone", "ADMIN")));
        H.run("cmd rae menu myrank");
        assertEquals("MODO", Boot.last(rae, MenuNetwork.MyRankPayload.class).rank());
        H.run("say rae salut");
        assertTrue(Boot.chat(H.player("obs")).contains("[Modo] rae: salut"));

        // A MODO cannot raise itself, so the rank stays MODO.
        H.run("cmd rae menu rankset rae FONDATEUR");
        assertSame(MODO, Menu.getRankManager().getRankByUuid(rae.method_5845()));
        // The name is matched whatever its case, and the refreshed list sent to chief drops rae.
        H.run("cmd chief menu rankremove RAE");
        assertNull(Menu.getRankManager().getRankByUuid(rae.method_5845()));
        assertFalse(Boot.last(chief, MenuNetwork.RanksPayload.class).entries().stream().anyMatch(e -> e.name().equals("rae")));
        H.run("say rae encore");
        // Without a rank, chat falls back to the plain "<name> text" form.
        assertTrue(Boot.chat(H.player("obs")).contains("<rae> encore"));
    }

    @Test
    void setRemovePersistAndPermissions() throws Exception {
        RankManager rm = new RankManager();
        rm.setRank("u-1", "Zed", ADMIN);
        assertSame(ADMIN, rm.getRankByUuid("u-1"));
        // A uuid lookup is exact ("u-" misses "u-1"), and a name lookup is case-sensitive ("zed"
        // misses "Zed").
        assertNull(rm.getRankByUuid("u-"));
        assertSame(ADMIN, rm.getRankByName("Zed"));
        assertNull(rm.getRankByName("zed"));
        assertTrue(rm.hasPermission("u-1", "ban"));
        // ADMIN has ban but lacks warn while MODO has warn, so permissions are listed per rank,
        // not inherited up the ranks.
        assertFalse(rm.hasPermission("u-1", "warn"));
        assertFalse(rm.hasPermission("nobody", "kick"));
        assertTrue(FONDATEUR.hasPermission("possess"));
        assertTrue(MODO.hasPermission("warn") && !MODO.hasPermission("ban"));

        assertSame(ADMIN, new RankManager().getRankByUuid("u-1"));
        // One rank a uuid, whatever case the name is given in
        rm.setRank("u-1", "ZED", MODO);
        assertEquals(1, rm.allRanks().stream().filter(e -> e.getKey().equalsIgnoreCase("zed")).count());
        // removeRank finds the entry even with the name in another case, and a fresh load confirms
        // it is gone.
        rm.removeRank("u-1", "zed");
        assertNull(new RankManager().getRankByUuid("u-1"));

        // A stored value that is no rank is skipped.
        Files.writeString(MenuPaths.ranks(), "{\"u-2|Bad\": \"KING\", \"u-2|Good\": \"MODO\"}");
        RankManager loaded = new RankManager();
        assertSame(MODO, loaded.getRankByUuid("u-2"));
        assertEquals(1, loaded.allRanks().size());
        assertEquals("Good", loaded.allRanks().get(0).getKey());

        // A rank file that can't be read is not overwritten by the next change.
        Files.writeString(MenuPaths.ranks(), "{\"u-3|Old\": \"ADMIN\",");
        new RankManager().setRank("u-4", "New", MODO);
        assertEquals("{\"u-3|Old\": \"ADMIN\",", Files.readString(MenuPaths.ranks()));
    }
}
