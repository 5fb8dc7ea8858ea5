package com.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.commands.ExternalCommandScanner;
import com.menu.data.PlayerDataManager;
import com.menu.network.MenuNetwork;
import host.Host;
import java.nio.file.Files;
import java.util.List;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Job 1: the mod loads and registers its parts; each server start restores the world settings and scans other mods' commands. */
class StartTest {
    @Test
    void loadsRegistersAndRestoresOnStart() throws Exception {
        Host h = Boot.host();
        var roots = h.server().method_3734().method_9235().getRoot().getChildren().stream().map(c -> c.getName()).toList();
        assertTrue(roots.containsAll(List.of("menu", "gamemode")));
        assertFalse(ExternalCommandScanner.getAll().isEmpty());

        // Events and receivers: the join is recorded, the hello (C2S type) reaches its receiver, the reply (S2C type) comes back.
        h.run("join ann 0");
        class_3222 ann = h.player("ann");
        assertNotNull(PlayerDataManager.get(ann.method_5667()));
        assertTrue(ServerPlayNetworking.receive(ann, PayloadTypeRegistry.playC2S().copy(new MenuNetwork.HelloPayload("1.0.4"))));
        h.run("tick");
        assertEquals("", Boot.last(ann, MenuNetwork.MyRankPayload.class).rank());

        // A saved world config is applied at the next server start.
        Files.writeString(MenuPaths.worldConfig(), "{\"keepInventory\": true, \"doFireTick\": false, \"overworldDifficulty\": 3}");
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(h.server());
        var rules = h.server().method_30002().method_8450();
        assertTrue(rules.method_20746(class_1928.field_19389).get());
        assertFalse(rules.method_20746(class_1928.field_19387).get());
        assertEquals(class_1267.field_5807, h.server().difficulty);
    }
}
