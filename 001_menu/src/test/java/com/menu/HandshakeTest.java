/*
 * Checks the client hello handshake. A client with a matching version gets back its rank, the
 * death penalty and chicken bonus states, the external command list, the patchnote entries and a
 * clickable patchnote notice. A hello with the version 0.9 is kicked on the next tick, and a
 * player who never sends a hello is kicked once about 800 ticks have passed.
 */
package com.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.network.MenuNetwork;
import host.Host;
import java.util.List;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import org.junit.jupiter.api.Test;

/** Job 2: the hello is checked against the server version and answered; a wrong or missing hello is kicked. */
class HandshakeTest {
    private static final Host H = Boot.host();

    @Test
    void helloIsAnsweredWithRankTimersCommandsAndPatchnotes() {
        H.run("menu patchnote set 2.0 Nouveautes");
        H.run("client join me 3");
        // A tick, a wall-clock sleep and two more ticks come before the client's received payloads
        // are read.
        H.run("tick");
        H.run("sleep 3500");
        H.run("tick 2");
        class_3222 me = H.player("me");
        assertEquals("ADMIN", Boot.last(me, MenuNetwork.MyRankPayload.class).rank());
        assertFalse(Boot.last(me, MenuNetwork.DeathPenaltyPayload.class).active());
        assertFalse(Boot.last(me, MenuNetwork.ChickenBonusPayload.class).active());
        // zone is one of the commands that the extmod test jar registers.
        assertTrue(Boot.last(me, MenuNetwork.ExternalCommandsPayload.class).commands().stream().anyMatch(c -> c.name().equals("zone")));
        assertEquals("Nouveautes", Boot.last(me, MenuNetwork.PatchnoteListPayload.class).entries().get(0).content());
        class_5250 notice = (class_5250) Boot.payloads(me, class_2561.class).stream()
                .filter(t -> t.getString().contains("Nouveau Patchnote")).reduce((a, b) -> b).orElseThrow();
        assertTrue(notice.getString().contains("(v2.0)"));
        // The notice's first sibling carries the click event, and its value is the command that
        // opens the patchnote page.
        assertEquals("/menu patchnote open", ((class_5250) notice.siblings.get(0)).style.clickEvent().value());
    }

    @Test
    void wrongVersionOrNoHelloIsKicked() {
        H.run("join old 0");
        H.run("join mute 0");
        H.run("join ok 0");
        // Each hello is passed through the C2S registry's copy, then handed straight to the server
        // receiver as if sent by that player; 0.9 differs from the 1.0.4 that ok sends and keeps.
        ServerPlayNetworking.receive(H.player("old"), PayloadTypeRegistry.playC2S().copy(new MenuNetwork.HelloPayload("0.9")));
        ServerPlayNetworking.receive(H.player("ok"), PayloadTypeRegistry.playC2S().copy(new MenuNetwork.HelloPayload("1.0.4")));
        class_3222 old = H.player("old"), mute = H.player("mute");
        H.run("tick");
        assertNull(H.player("old"));
        assertTrue(Boot.chat(old).stream().anyMatch(l -> l.contains("Version incompatible")));
        // After 1 + 797 = 798 ticks mute is still online; two more ticks, 800 in all, remove it,
        // so the missing-hello kick falls on tick 799 or 800.
        H.run("tick 797");
        assertNotNull(H.player("mute"));
        H.run("tick 2");
        assertNull(H.player("mute"));
        assertTrue(Boot.chat(mute).stream().anyMatch(l -> l.contains("MenuMod requis")));
        assertNotNull(H.player("ok"));
    }
}
