package com.menu.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import host.Host;
import java.io.File;
import javax.imageio.ImageIO;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import org.junit.jupiter.api.Test;

/** Job 38: /menu inv shows the target's slots (hotbar, armour) with their hover details; Retour goes back to the menu. */
class InventoryScreenTest {
    @Test
    void showsSlotsWithHoverAndReturns() throws Exception {
        Host h = Boot.host();
        h.run("join tgt38 0");
        h.player("tgt38").method_31548().method_5447(0, new class_1799(class_1802.field_8071, 5));
        h.player("tgt38").method_31548().method_5447(39, new class_1799(class_1802.field_8544, 1));
        for (String l : new String[] {"client join inv38 4", "tick", "sleep 3500", "tick 2", "key F8", "tick 2",
                "client cmd menu inv tgt38", "tick"}) h.run(l);
        MenuScreen menu = assertInstanceOf(MenuScreen.class, Boot.field(h.client().field_1755, "parent"));
        // Panel 300x190 at 277,145: hotbar slot 0 at 309,237, head slot 39 at 285,181 (16 px squares)
        h.run("mouse 315 245");
        h.run("png inventory.png");
        InventoryScreen inv = (InventoryScreen) h.client().field_1755;
        assertEquals(0, Boot.field(inv, "hoveredSlot"));
        assertTrue(((String) Boot.field(inv, "hoveredName")).contains("golden_carrot §8x5"), (String) Boot.field(inv, "hoveredName"));
        h.run("mouse 290 186");
        h.run("png inventory-head.png");
        assertEquals(39, Boot.field(inv, "hoveredSlot"));
        assertTrue(((String) Boot.field(inv, "hoveredName")).contains("cooked_chicken"));
        // The feet slot 36 (285,232) is not covered by the offhand; the panel keeps its colour under the background
        h.run("mouse 290 245");
        h.run("png inventory-feet.png");
        assertEquals(36, Boot.field(inv, "hoveredSlot"));
        assertEquals(0xFF111318, ImageIO.read(new File("inventory-feet.png")).getRGB(2 * 500, 2 * 300));

        h.run("click 300 322");
        assertSame(menu, h.client().field_1755);
    }
}
