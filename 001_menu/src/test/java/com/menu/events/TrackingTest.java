package com.menu.events;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.Menu;
import com.menu.data.PlayerData;
import com.menu.data.PlayerDataManager;
import com.menu.network.MenuNetwork;
import host.Host;
import java.util.List;
import java.util.Optional;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityCombatEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_161;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_185;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_8779;
import org.junit.jupiter.api.Test;

class TrackingTest {
    @Test
    void joinsLeavesAndWhatPlayersDoAreRecorded() throws Exception {
        Host h = Boot.host();
        h.run("join stf 2");
        h.run("join trk 0");
        h.run("join vic 0");
        class_3222 stf = h.player("stf"), trk = h.player("trk");
        class_3218 ow = h.server().method_30002();
        PlayerData pd = PlayerDataManager.get(trk.method_5667());
        assertEquals(1, pd.getTotalConnections());
        assertTrue(pd.getLastIp().contains("127.0.0.1"));
        assertTrue(pd.getLastSeen() > 0);
        var note = Boot.last(stf, MenuNetwork.StaffNotificationPayload.class);
        assertEquals("vic", note.playerName());
        assertTrue(note.joining());

        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(trk, new class_1282());
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(ow, trk, new class_2338(1, 2, 3), class_2246.field_10340.method_9564(), null);
        trk.method_31548().method_5447(0, new class_1799(new class_1747(class_2246.field_10566), 3));
        UseBlockCallback.EVENT.invoker().interact(trk, ow, class_1268.field_5808, new class_3965(new class_2338(4, 5, 6), class_2350.field_11034));
        ServerEntityCombatEvents.AFTER_KILLED_OTHER_ENTITY.invoker().afterKilledOtherEntity(ow, trk, h.player("vic"));
        class_8779 adv = new class_8779(class_2960.method_60655("minecraft", "story/mine_stone"),
                new class_161(Optional.of(new class_185(class_2561.method_43470("Stone Age"), false))));
        h.server().method_3851().advancements.add(adv);
        trk.method_14236().method_12882(adv).done = true;
        h.run("tick 100");
        Thread.sleep(5);
        h.run("leave trk");

        String log = String.join("\n", Menu.getPlayerLogger().getPlayerLogs("trk", 100));
        for (String s : List.of("[CONNEXION]", "[MORT]", "trk died",
                "[BLOC_CASSÉ]", "Stone @ 1 2 3", "[BLOC_POSÉ]", "Dirt @ 5 5 6", "PvP TUÉ: vic",
                "[ACHIEVEMENT]", "Stone Age", "[DÉCONNEXION]"))
            assertTrue(log.contains(s), s);
        assertTrue(String.join("\n", Menu.getPlayerLogger().getPlayerLogs("vic", 100)).contains("Tué par trk (PvP)"));
        assertTrue(pd.getTotalPlaytime() > 0);
        note = Boot.last(stf, MenuNetwork.StaffNotificationPayload.class);
        assertEquals("trk", note.playerName());
        assertFalse(note.joining());
    }
}
