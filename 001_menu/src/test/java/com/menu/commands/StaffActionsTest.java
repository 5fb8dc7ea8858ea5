/*
 * Checks actions that a staff member at op level 4 runs on another player. It covers damage and
 * push, fire, kill, teleports into another dimension, and reading an inventory. Results are read
 * from the target's state, from the world it stands in, or from the payload sent to the staff
 * member.
 */
package com.menu.commands;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import host.Host;
import net.minecraft.class_1538;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

/** Jobs 10, 11 and 14: actions a staff member runs on another player. */
class StaffActionsTest {
    private static final Host H = Boot.host();

    @Test
    void slapIgniteUnigniteKill() {
        H.run("join boss 4");
        H.run("join kim 0");
        class_3222 kim = H.player("kim");
        // After "slap kim 2 3", the test expects health of 17 and a vertical velocity of exactly
        // 1.5.
        H.run("cmd boss menu slap kim 2 3");
        assertEquals(17f, kim.method_6032());
        assertEquals(1.5, kim.velocity.field_1351, 1e-9);
        // ignite sets the fire counter to the given 30 as is, and unignite brings it back to 0.
        H.run("cmd boss menu ignite kim 30");
        assertEquals(30, kim.fireTicks);
        H.run("cmd boss menu unignite kim");
        assertEquals(0, kim.fireTicks);
        H.run("cmd boss menu kill kim");
        assertEquals(0f, kim.method_6032());
        // Besides health 0, the kill is expected to leave an entity of class_1538 in kim's world.
        assertTrue(kim.method_37908().entities.stream().anyMatch(e -> e instanceof class_1538));
        assertTrue(Boot.chat(kim).stream().anyMatch(l -> l.contains("Slappé par boss")));
    }

    @Test
    void tpAndTphereAcrossWorlds() {
        H.run("join tpa 4");
        H.run("join tina 0");
        H.run("join tom 0");
        class_3222 tpa = H.player("tpa"), tina = H.player("tina"), tom = H.player("tom");
        class_3218 nether = H.server().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", "the_nether")));
        // tina is moved to the nether first, so tp must change tpa's world and not only his
        // position. The z of -20 is checked.
        tina.method_14251(nether, 10, 70, -20, 0, 0);
        H.run("cmd tpa menu tp tina");
        assertSame(nether, tpa.method_37908());
        assertEquals(-20, tpa.method_23321());
        // tpa is moved to y 80, so tphere must take tom into the nether at tpa's current spot.
        tpa.method_5808(5, 80, 6, 0, 0);
        H.run("cmd tpa menu tphere tom");
        assertSame(nether, tom.method_37908());
        assertEquals(80, tom.method_23318());
    }

    @Test
    void invSendsTheTargetsInventory() {
        H.run("join inva 4");
        H.run("join ivy 0");
        // Dirt lands in slot 0 and the five golden carrots in slot 1. The payload lists only
        // filled slots, hence two entries.
        H.run("give ivy dirt");
        H.run("give ivy golden_carrot 5");
        H.run("cmd inva menu inv ivy");
        var inv = Boot.last(H.player("inva"), MenuNetwork.InventoryPayload.class);
        assertEquals("ivy", inv.playerName());
        assertEquals(2, inv.slots().size());
        var slot = inv.slots().get(1);
        assertEquals(1, slot.slot());
        assertEquals("minecraft:golden_carrot", slot.itemId());
        assertEquals(5, slot.count());
    }
}
