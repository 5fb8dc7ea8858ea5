/*
 * Runs general server commands through the shared host and checks what reaches players. The
 * command list is filtered by the caller's level, world changes apply to every loaded world, and
 * broadcasts go either to chat or to a title. The dashboard and player-list payloads are compared
 * with the live player list and offline records, and a chat prefix is checked in the Tab payload.
 */
package com.menu.commands;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import host.Host;
import java.util.List;
import net.minecraft.class_1928;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5904;
import org.junit.jupiter.api.Test;

/** Jobs 3, 13, 15, 18 and 19: help, quick world commands, broadcast, dashboard and allplayers, setprefix. */
class ServerCommandsTest {
    private static final Host H = Boot.host();

    @Test
    void helpListsWhatTheCallerMayRun() {
        H.run("join lea 0");
        H.run("join modo 2");
        // "menu" alone and "menu help" are both expected to print the list, compared here for an
        // op-0 and an op-2 caller.
        H.run("cmd lea menu");
        H.run("cmd modo menu help");
        String player = String.join("\n", Boot.chat(H.player("lea"))), modo = String.join("\n", Boot.chat(H.player("modo")));
        assertTrue(player.contains("/menu afk") && player.contains("/menu myrank"));
        assertFalse(player.contains("/menu kick"));
        assertTrue(modo.contains("/menu kick") && modo.contains("/menu jail"));
        assertFalse(modo.contains("/menu ban") || modo.contains("/menu rankset"));
    }

    @Test
    void timeWeatherGamerule() {
        H.run("join wadm 4");
        H.run("cmd wadm menu time night");
        H.run("cmd wadm menu weather thunder");
        H.run("cmd wadm menu gamerule doMobSpawning false");
        // Every world from method_3738 is checked: night sets the time to 13000, thunder sets both
        // rain and thunder flags, and gamerule field_19390 reads back false.
        for (class_3218 w : H.server().method_3738()) {
            assertEquals(13000, w.method_8532());
            assertTrue(w.raining && w.thundering);
            assertFalse(w.method_8450().method_20746(class_1928.field_19390).get());
        }
    }

    @Test
    void broadcastInChatOrAsTitle() {
        H.run("join bca 4");
        H.run("join bcb 0");
        class_3222 bcb = H.player("bcb");
        // A plain broadcast goes to chat with the [ANNONCE] prefix. With "centre" as the first
        // word, the rest is sent as a class_5904 title, wrapped in the §6 and §l formatting codes,
        // and nothing reaches chat.
        H.run("cmd bca menu broadcast Bonjour a tous");
        assertTrue(Boot.chat(bcb).contains("[ANNONCE] Bonjour a tous"));
        H.run("cmd bca menu broadcast centre Salut");
        assertEquals("§6§lSalut", Boot.last(bcb, class_5904.class).title().getString());
        assertFalse(Boot.chat(bcb).stream().anyMatch(l -> l.contains("Salut")));
    }

    @Test
    void dashboardAndAllPlayers() {
        H.run("join dash 4");
        H.run("join gone 0");
        // gone receives a warn and leaves, so his record survives offline with one warn.
        H.run("menu warn gone spam");
        H.run("leave gone");
        class_3222 dash = H.player("dash");
        H.run("cmd dash menu dashboard");
        var d = Boot.last(dash, MenuNetwork.DashboardPayload.class);
        // The expected online count comes from the server's player list, and the leaderboard holds
        // one entry per online player.
        int online = H.server().method_3760().players.size();
        assertEquals(online, d.playersOnline());
        assertEquals(online, d.leaderboard().size());
        // dash counts as staff online, and totalPlayers exceeds the online count because gone's
        // record is kept.
        assertTrue(d.staffOnline() >= 1 && d.totalPlayers() > online);
        H.run("cmd dash menu allplayers");
        List<MenuNetwork.AllPlayersPayload.PlayerEntry> all = Boot.last(dash, MenuNetwork.AllPlayersPayload.class).players();
        var gone = all.stream().filter(e -> e.name().equals("gone")).findFirst().orElseThrow();
        assertFalse(gone.online());
        assertEquals(1, gone.warnCount());
        assertTrue(all.stream().anyMatch(e -> e.name().equals("dash") && e.online()));
        // Ban reasons and warn counts are for staff: a plain player gets no list
        H.run("join plain 0");
        H.run("cmd plain menu allplayers");
        assertNull(Boot.last(H.player("plain"), MenuNetwork.AllPlayersPayload.class));
    }

    @Test
    void setprefixShowsTheCallersPrefixInTheTabList() {
        H.run("join pre 2");
        H.run("cmd pre menu setprefix [Chef]");
        assertTrue(Boot.chat(H.player("pre")).contains("Préfixe défini : [Chef]"));
        // Twenty ticks are run before reading the Tab payload. The prefix is placed before the
        // name with one space.
        H.run("tick 20");
        assertTrue(Boot.last(H.player("pre"), MenuNetwork.TabPayload.class).entries().stream()
                .anyMatch(e -> e.name().equals("[Chef] pre")), "the prefix shows in the Tab list");
    }
}
