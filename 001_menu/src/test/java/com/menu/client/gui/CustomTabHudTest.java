package com.menu.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import host.Host;
import java.io.File;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** Job 42: holding Tab shows the custom list (12 a page) in place of the vanilla one; the arrows turn its pages. */
class CustomTabHudTest {
    private final Host h = Boot.host();

    /** The HUD pixel at the screen's centre column, y 150: inside a 12-row list (118..361), outside a 3-row one (190..289). */
    private int pixel(String file, int y) throws Exception {
        h.run("png " + file);
        return ImageIO.read(new File(file)).getRGB(2 * 427, 2 * y);
    }

    @Test
    void tabListTurnsPagesWithArrows() throws Exception {
        for (String l : new String[] {"client join tab42 4", "tick", "sleep 3500", "tick 2"}) h.run(l);
        for (int i = 1; i <= 14; i++) h.run("join p" + (i < 10 ? "0" : "") + i + " 0");
        h.run("tick 20");
        assertEquals(15, CustomTabHud.ENTRIES.size());
        int world = pixel("tab-none.png", 150);

        h.run("key TAB down");
        h.run("tick");
        assertFalse(h.client().field_1690.field_1907.isPressed());
        assertNotEquals(world, pixel("tab-page1.png", 150));

        for (String l : new String[] {"key RIGHT down", "tick", "key RIGHT up", "tick"}) h.run(l);
        assertEquals(1, CustomTabHud.currentPage);
        assertEquals(List.of("p12", "p13", "p14"), CustomTabHud.ENTRIES.subList(12, 15).stream().map(CustomTabHud.TabEntry::name).toList());
        assertEquals(world, pixel("tab-page2.png", 150));
        assertNotEquals(world, pixel("tab-page2.png", 200));

        for (String l : new String[] {"key LEFT down", "tick", "key LEFT up", "tick"}) h.run(l);
        assertEquals(0, CustomTabHud.currentPage);
        assertNotEquals(world, pixel("tab-back.png", 150));
        h.run("key TAB up");
    }
}
