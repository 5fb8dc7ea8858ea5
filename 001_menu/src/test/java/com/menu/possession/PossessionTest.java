/*
 * Covers spec/unspec, spect/unspect and possess/unpossess on the server: switching to spectator
 * and back, the camera on the target, position restore, the target frozen while the possessor's
 * moves and chat act through it, and cleanup when a target or an actor leaves.
 */
package com.menu.possession;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import host.Host;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class PossessionTest {
    private final Host h = Boot.host();

    @Test
    void specAndSpectWatchTheTargetAndGiveTheModeBack() {
        h.run("join sam 3");
        h.run("join tia 0");
        class_3222 sam = h.player("sam"), tia = h.player("tia");
        // sam starts in a non-default mode so the test can tell the mode was given back rather
        // than reset.
        sam.method_7336(class_1934.field_9216);
        tia.method_5808(30, 70, -5, 90, 0);

        h.run("cmd sam menu spec tia");
        assertEquals(class_1934.field_9219, sam.field_13974.method_14257());
        assertSame(tia, sam.method_14242());
        // spec also moves sam onto the target at x 30.
        assertEquals(30, sam.method_23317());
        h.run("cmd sam menu unspec");
        assertSame(sam, sam.method_14242());
        assertEquals(class_1934.field_9216, sam.field_13974.method_14257());

        sam.method_5808(1, 64, 1, 0, 0);
        h.run("cmd sam menu spect tia");
        assertTrue(PossessionManager.isSpec(sam.method_5667()));
        assertEquals(class_1934.field_9219, sam.field_13974.method_14257());
        // Pointing the camera back at sam and ticking shows that spect, unlike spec, puts it back
        // on tia.
        sam.method_14224(sam);
        h.run("tick");
        assertSame(tia, sam.method_14242(), "the camera is kept on the target");
        h.run("cmd sam menu unspect");
        assertFalse(PossessionManager.isPossessing(sam.method_5667()));
        assertSame(sam, sam.method_14242());
        assertEquals(class_1934.field_9216, sam.field_13974.method_14257());
        // unspect returns sam to where it stood before, x 1, not to the target.
        assertEquals(1, sam.method_23317());
    }

    @Test
    void possessFreezesSteersSpeaksAndMirrorsTheTarget() {
        h.run("join pia 4");
        h.run("join tom 0");
        h.run("join uma 0");
        class_3222 pia = h.player("pia"), tom = h.player("tom");
        // Five items in slot 4 let the mirror check the slot index, the item and the count.
        tom.method_31548().method_5447(4, new class_1799(class_1802.field_8071, 5));
        tom.method_5808(30, 70, -5, 0, 0);

        h.run("cmd pia menu possess tom");
        assertTrue(PossessionManager.isFrozen(tom.method_5667()));
        assertEquals(class_1934.field_9219, pia.field_13974.method_14257());
        var mirror = Boot.last(pia, MenuNetwork.PossessInventoryPayload.class);
        class_1799 four = mirror.slots().stream().filter(s -> s.slot() == 4).findFirst().orElseThrow().stack();
        assertEquals(class_1802.field_8071, four.method_7909());
        assertEquals(5, four.method_7947());

        h.run("move tom 40 70 -5");
        assertEquals(30, tom.method_23317(), "the target's own moves are dropped");
        // Worked move: pia stays at x 0.5 and z goes from 0.5 to 1.5, so the delta is +2 on x and
        // +1 on z; after the tick tom goes from 30,-5 to 32,-4 and takes yaw 90.
        h.run("move pia 2.5 64 1.5 90 10");
        assertEquals(0.5, pia.method_23317(), "the possessor's body stays");
        h.run("tick");
        assertEquals(32, tom.method_23317());
        assertEquals(-4, tom.method_23321());
        assertEquals(90, tom.method_36454());

        h.run("say pia bonjour");
        var umaChat = Boot.chat(h.player("uma"));
        assertTrue(umaChat.contains("tom: bonjour"));
        // The line is shown as tom's, and no line pairs pia with the text.
        assertTrue(umaChat.stream().noneMatch(l -> l.contains("pia") && l.contains("bonjour")));

        h.run("cmd pia menu unpossess");
        assertFalse(PossessionManager.isFrozen(tom.method_5667()));
        assertEquals(class_1934.field_9215, pia.field_13974.method_14257());
        h.run("move tom 40 70 -5");
        // Once released, tom's own move to x 40 goes through.
        assertEquals(40, tom.method_23317());
    }

    @Test
    void spectatorsOfAPossessedTargetAndActorsWhoLeave() {
        h.run("join pox 4");
        h.run("join spy 3");
        h.run("join spz 3");
        h.run("join tgt 0");
        class_3222 pox = h.player("pox"), spy = h.player("spy"), spz = h.player("spz"), tgt = h.player("tgt");
        h.run("cmd pox menu possess tgt");
        h.run("cmd spy menu spect tgt");
        // spy's unspect must not end pox's possession of the same target.
        h.run("cmd spy menu unspect");
        assertTrue(PossessionManager.isFrozen(tgt.method_5667()), "a spectator leaving keeps the possession");
        assertTrue(PossessionManager.isBeingPossessed(tgt.method_5667()));

        h.run("cmd spy menu spect tgt");
        h.run("cmd spz menu spect tgt");
        // The target leaving releases all three actors, and none stays in spectator.
        h.run("leave tgt");
        for (class_3222 a : new class_3222[] {pox, spy, spz}) {
            assertFalse(PossessionManager.isPossessing(a.method_5667()), a.method_5477().getString());
            assertNotEquals(class_1934.field_9219, a.field_13974.method_14257());
        }

        // An actor who leaves gets back its mode and place before being saved
        h.run("join tgt 0");
        spy.method_5808(1, 64, 1, 0, 0);
        // tgt is looked up again, since the earlier object belongs to the session that left.
        h.player("tgt").method_5808(30, 70, -5, 0, 0);
        h.run("cmd spy menu spect tgt");
        h.run("cmd pox menu possess tgt");
        // Both actors leave while active; the asserts that follow read their objects after the
        // leave.
        h.run("leave spy");
        h.run("leave pox");
        assertEquals(class_1934.field_9215, spy.field_13974.method_14257());
        assertEquals(1, spy.method_23317());
        assertEquals(class_1934.field_9215, pox.field_13974.method_14257());
        assertFalse(PossessionManager.isFrozen(h.player("tgt").method_5667()));
    }
}
