/*
 * Runs the sanction commands end to end through the shared host. Players join with op levels, a
 * staff player issues "menu ..." commands through "cmd", and the effects are read from three
 * places: the host's player list, PlayerDataManager records, and the chat and payloads captured by
 * Boot. Bans are also checked against offline targets, both for their stored expiry and for the
 * rank check.
 */
package com.menu.commands;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.Menu;
import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;
import com.menu.network.MenuNetwork;
import com.menu.rank.RankManager.Rank;
import host.Host;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Jobs 4 to 7: kick, ban and unban, mute and unmute, warn, unwarn and warnlist. */
class SanctionsTest {
    private final Host h = Boot.host();

    @Test
    void kickDisconnectsWithTheReason() {
        h.run("join kadmin 4");
        h.run("join kevin 0");
        // Kicking removes the player from the host, so the reference is taken first to read the
        // messages he received.
        class_3222 kevin = h.player("kevin");
        h.run("cmd kadmin menu kick kevin spam");
        assertNull(h.player("kevin"));
        assertTrue(Boot.chat(kevin).stream().anyMatch(l -> l.contains("Expulsé") && l.contains("spam")));
    }

    @Test
    void banTimedOnlineAndPermanentOfflineRefuseJoinUntilUnban() {
        h.run("join badmin 4");
        h.run("join bob 0");
        h.run("cmd badmin menu ban bob 2h griefing");
        // The disconnect is only asserted after one tick has run.
        h.run("tick");
        assertNull(h.player("bob"));
        PlayerData bob = PlayerDataManager.getByName("bob");
        assertTrue(bob.isBanned());
        // The expiry is an absolute time in milliseconds: the ban time plus 2 × 3,600,000.
        // Subtracting the current time should therefore give about 7,200,000, with one minute of
        // slack.
        assertEquals(2 * 3_600_000L, bob.getBanExpiry() - System.currentTimeMillis(), 60_000L);
        h.run("join bob 0");
        assertNull(h.player("bob"), "a banned player is refused at join");
        h.run("cmd badmin menu unban bob");
        h.run("join bob 0");
        assertNotNull(h.player("bob"));

        h.run("join cid 0");
        h.run("leave cid");
        // With no duration given, the ban is stored as permanent, shown by the -1 expiry asserted
        // below.
        h.run("cmd badmin menu ban CID");
        PlayerData cid = PlayerDataManager.getByName("cid");
        assertTrue(cid.isBanned());
        assertEquals(-1L, cid.getBanExpiry());
        h.run("join cid 0");
        assertNull(h.player("cid"));
        // Typed in another case, the offline ban is logged in the player's own files
        h.run("cmd badmin menu sanctions cid");
        // The second argument makes a failure print the whole chat the admin received.
        assertTrue(Boot.chat(h.player("badmin")).stream().anyMatch(l -> l.contains("[BAN]") && l.contains("BAN (offline)")), Boot.chat(h.player("badmin")).toString());

        // Offline, the target keeps his rank: an admin can't ban a founder (op level or Menu rank)
        h.run("join fondo 4");
        h.run("join frank 0");
        // The rank is set while frank is online, because setRank takes the live player's
        // method_5845 value. fondo carries only op level 4.
        Menu.getRankManager().setRank(h.player("frank").method_5845(), "frank", Rank.FONDATEUR);
        h.run("leave fondo");
        h.run("leave frank");
        h.run("join badm3 3");
        h.run("cmd badm3 menu ban fondo");
        h.run("cmd badm3 menu ban frank");
        assertFalse(PlayerDataManager.getByName("fondo").isBanned());
        assertFalse(PlayerDataManager.getByName("frank").isBanned());
        assertTrue(Boot.chat(h.player("badm3")).stream().anyMatch(l -> l.contains("rang supérieur ou égal")));
    }

    @Test
    void muteBlocksChatUntilUnmute() {
        h.run("join madmin 4");
        h.run("join mia 0");
        class_3222 admin = h.player("madmin");
        // Both sides of the mute are checked: the admin never sees mia's line, and mia is told she
        // is muted. After unmute, her next line reaches the admin as "<mia> back".
        h.run("cmd madmin menu mute mia 1h spam");
        h.run("say mia hello");
        assertFalse(Boot.chat(admin).contains("<mia> hello"));
        assertTrue(Boot.chat(h.player("mia")).stream().anyMatch(l -> l.contains("Vous êtes muet")));
        h.run("cmd madmin menu unmute mia");
        h.run("say mia back");
        assertTrue(Boot.chat(admin).contains("<mia> back"));
    }

    @Test
    void warnThenWarnlistThenUnwarn() {
        h.run("join wadmin 4");
        h.run("join wes 0");
        // Run without "cmd", so the warn comes from the host itself, and its author is recorded as
        // "Server".
        h.run("menu warn wes insults");
        assertTrue(Boot.chat(h.player("wes")).stream().anyMatch(l -> l.contains("Avertissement #1")));
        h.run("cmd wadmin menu warnlist");
        // Boot.last gives the latest payload of that type the player received, or null when none
        // came, as the staff-only check below relies on.
        var list = Boot.last(h.player("wadmin"), MenuNetwork.WarnSummaryPayload.class);
        var wes = list.players().stream().filter(p -> p.name().equals("wes")).findFirst().orElseThrow();
        assertEquals("insults", wes.warns().get(0).reason());
        assertEquals("Server", wes.warns().get(0).by());
        // Staff only: a plain player gets no warn list, an Admin by Menu rank does
        h.run("join wplain 0");
        h.run("join wrank 0");
        Menu.getRankManager().setRank(h.player("wrank").method_5845(), "wrank", Rank.ADMIN);
        h.run("cmd wplain menu warnlist");
        h.run("cmd wrank menu warnlist");
        assertNull(Boot.last(h.player("wplain"), MenuNetwork.WarnSummaryPayload.class));
        assertNotNull(Boot.last(h.player("wrank"), MenuNetwork.WarnSummaryPayload.class));
        // The warn is picked by its number, starting at 1, so removing #1 leaves a count of 0.
        h.run("cmd wadmin menu unwarn wes 1");
        assertEquals(0, PlayerDataManager.getByName("wes").getWarnCount());
    }
}
