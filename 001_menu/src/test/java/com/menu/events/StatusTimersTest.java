/*
 * Checks the two timed status effects and how they reach the player's HUD. A death penalty starts
 * on respawn after a real death and ends either by eating a golden carrot or when its time runs
 * out. A cooked-chicken food bonus stacks up to an hour. Both are stored in PlayerDataManager so
 * they survive a reconnect. Players join through joinWithMod so the HUD payloads are sent to them.
 * killAndRespawn needs the "sadm" player, who is joined in the death test before its first use.
 */
package com.menu.events;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.data.PlayerDataManager;
import com.menu.network.MenuNetwork;
import host.Host;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class StatusTimersTest {
    private final Host h = Boot.host();

    /** A player whose client said hello with the server's version, so HUD timers reach it. */
    private class_3222 joinWithMod(String name) {
        h.run("join " + name + " 0");
        class_3222 p = h.player(name);
        ServerPlayNetworking.receive(p, new MenuNetwork.HelloPayload("1.0.4"));
        // The tick lets the hello be handled before the test goes on.
        h.run("tick");
        return p;
    }

    private void killAndRespawn(class_3222 p) {
        h.run("cmd sadm menu kill " + p.method_5477().getString());
        h.run("respawn " + p.method_5477().getString());
    }

    @Test
    @SuppressWarnings("unchecked")
    void deathPenaltyOnRespawnCuredByGoldenCarrotOrTime() throws Exception {
        class_3222 dia = joinWithMod("dia"), dib = joinWithMod("dib");
        h.run("join sadm 4");
        killAndRespawn(dia);
        // The deathPenalty rule is off at first, so after a death and respawn the value read
        // through method_6063 stays 20.
        assertEquals(20, dia.method_6063(), "off by default");
        h.run("menu worldconfig rule deathPenalty true");
        // The third argument of AFTER_RESPAWN tells the player was alive, as on a return from the
        // End, so no penalty is applied even with the rule on.
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(dia, dia, true);
        assertEquals(20, dia.method_6063(), "back from the End is no death");

        killAndRespawn(dia);
        killAndRespawn(dib);
        // The penalty halves 20 to 10 and also sets food to 10. The HUD shows 1200 seconds, twenty
        // minutes.
        assertEquals(10, dia.method_6063());
        assertEquals(10, dia.method_7344().method_7586());
        var hud = Boot.last(dia, MenuNetwork.DeathPenaltyPayload.class);
        assertTrue(hud.active());
        assertEquals(1200, hud.secondsRemaining());
        assertTrue(PlayerDataManager.get(dia.method_5667()).hasActiveDeathPenalty());

        // Two golden carrots are given and one is used as the cure, leaving a count of 1 in slot
        // 0.
        h.run("give dia golden_carrot 2");
        Field f = ServerEvents.class.getDeclaredField("DEATH_PENALTY_UNTIL");
        f.setAccessible(true);
        ((Map<UUID, Long>) f.get(null)).put(dib.method_5667(), System.currentTimeMillis() - 1);
        h.run("tick 100");
        for (class_3222 p : new class_3222[] {dia, dib}) {
            assertEquals(20, p.method_6063());
            assertEquals(20, p.method_7344().method_7586());
            assertFalse(Boot.last(p, MenuNetwork.DeathPenaltyPayload.class).active());
            assertFalse(PlayerDataManager.get(p.method_5667()).hasActiveDeathPenalty());
        }
        assertEquals(1, dia.method_31548().method_5438(0).method_7947());
        assertTrue(Boot.chat(dib).stream().anyMatch(l -> l.contains("rétabli")));

        // The penalty's modifier comes back with the player: a reconnect halves once, not again;
        // a penalty that ended while offline is lifted at the next join.
        killAndRespawn(dia);
        h.run("leave dia");
        dia = joinWithMod("dia");
        assertEquals(10, dia.method_6063());
        h.run("leave dia");
        // The stored expiry is moved into the past while dia is offline.
        PlayerDataManager.get(dia.method_5667()).setDeathPenaltyExpiry(System.currentTimeMillis() - 1);
        dia = joinWithMod("dia");
        assertEquals(20, dia.method_6063());
    }

    @Test
    void cookedChickenHoldsFoodAtHalfUpToAnHour() {
        class_3222 chi = joinWithMod("chi");
        // Food is set to 4, so a later rise to 10 shows the bonus at work.
        chi.method_7344().method_7580(4);
        h.run("give chi cooked_chicken 8");
        // A use that ends with nothing eaten (released early, or refused when not hungry)
        UseItemCallback.EVENT.invoker().interact(chi, chi.method_37908(), class_1268.field_5808);
        h.run("tick");
        assertEquals(4, chi.method_7344().method_7586(), "no bonus without a chicken eaten");
        // Each chicken eaten adds time to the bonus. The first brings food to 10 and starts 1200
        // seconds. Five chickens would give 6000 seconds, but the total stops at 3600, the bonus
        // is marked capped, and the player is told it is already active.
        for (int eaten = 1; eaten <= 5; eaten++) {
            h.run("eat chi");
            h.run("tick");
            if (eaten == 1) {
                assertEquals(10, chi.method_7344().method_7586());
                var hud = Boot.last(chi, MenuNetwork.ChickenBonusPayload.class);
                assertTrue(hud.active());
                assertEquals(1200, hud.secondsRemaining());
            }
        }
        assertEquals(3600, Boot.last(chi, MenuNetwork.ChickenBonusPayload.class).secondsRemaining());
        assertTrue(PlayerDataManager.get(chi.method_5667()).isChickenBonusCapped());
        assertTrue(Boot.chat(chi).stream().anyMatch(l -> l.contains("déjà actif")));
        h.run("leave chi");
        chi = joinWithMod("chi");
        assertTrue(Boot.last(chi, MenuNetwork.ChickenBonusPayload.class).active(), "kept across a reconnect");
        h.run("join cadm 4");
        // Death clears the bonus both in the HUD payload and in the stored record.
        h.run("cmd cadm menu kill chi");
        assertFalse(Boot.last(chi, MenuNetwork.ChickenBonusPayload.class).active(), "lost at death");
        assertFalse(PlayerDataManager.get(chi.method_5667()).hasActiveChickenBonus());
    }
}
