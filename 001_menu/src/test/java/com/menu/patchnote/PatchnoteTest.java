/*
 * Drives the /menu patchnote commands with a client founder and a plain player. set publishes,
 * sends the list and a chat notice, and a non-founder's set or direct SubmitPatchnotePayload is
 * refused. get and open each send their payload, and delete leaves the list empty.
 */
package com.menu.patchnote;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import host.Host;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class PatchnoteTest {
    @Test
    void setGetOpenReadAndDelete() {
        Host h = Boot.host();
        for (String l : new String[] {"client join fon 4", "tick", "sleep 3500", "tick 2"}) h.run(l);
        h.run("join viv 0");
        class_3222 fon = h.player("fon"), viv = h.player("viv");

        // Every word after the version is content, so "Nouvelles regles" keeps its space.
        h.run("cmd fon menu patchnote set 1.2 Nouvelles regles");
        var latest = PatchnoteManager.getLatest();
        assertEquals("Nouvelles regles", latest.content());
        assertEquals("1.2", latest.version());
        assertEquals("fon", latest.author());
        assertEquals("Nouvelles regles", Boot.last(viv, MenuNetwork.PatchnoteListPayload.class).entries().get(0).content());
        assertTrue(Boot.chat(viv).stream().anyMatch(l -> l.contains("Nouveau Patchnote (v1.2)")));
        h.run("cmd viv menu patchnote set 9 non");
        // A payload sent straight to the server is handled on the next tick and refused like the
        // command.
        ServerPlayNetworking.receive(viv, new MenuNetwork.SubmitPatchnotePayload("", "6.6", "refused"));
        h.run("tick");
        assertEquals("1.2", PatchnoteManager.getLatest().version(), "only a founder publishes");

        // Counting before and after shows that get sends exactly one list.
        int lists = Boot.payloads(viv, MenuNetwork.PatchnoteListPayload.class).size();
        h.run("cmd viv menu patchnote get");
        assertEquals(lists + 1, Boot.payloads(viv, MenuNetwork.PatchnoteListPayload.class).size());
        h.run("cmd viv menu patchnote open");
        assertNotNull(Boot.last(viv, MenuNetwork.OpenPatchnotePayload.class));

        // The notice's link opens the Patchnote page, which marks the latest read
        assertFalse(PatchnoteManager.hasReadLatest(fon.method_5667()));
        h.run("client cmd menu patchnote open");
        // Two ticks run before checking, so the command and what it triggers have gone through.
        h.run("tick 2");
        assertTrue(PatchnoteManager.hasReadLatest(fon.method_5667()));

        h.run("cmd fon menu patchnote delete " + latest.id());
        assertNull(PatchnoteManager.getLatest());
        h.run("cmd viv menu patchnote get");
        assertTrue(Boot.last(viv, MenuNetwork.PatchnoteListPayload.class).entries().isEmpty());
    }
}
