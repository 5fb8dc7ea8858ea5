package com.menu.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.data.PlayerDataManager;
import host.Host;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** Job 41: death penalty, chicken bonus and the server player's effects in the status bar, with hover details, under the cursor screen (left Alt). */
class StatusBarHudTest {
    private static Object state(String name) throws ReflectiveOperationException {
        Field f = StatusBarHud.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    void statusesWithHoverDetailsAndAltCursor() throws Exception {
        Host h = Boot.host();
        for (String l : new String[] {"join op41 4", "client join sb41 0", "tick", "sleep 3500", "tick 2", "cmd op41 menu freeze sb41"}) h.run(l);
        var pd = PlayerDataManager.get(h.player("sb41").method_5667());
        pd.setDeathPenaltyExpiry(System.currentTimeMillis() + 125_000);
        pd.setChickenBonusExpiry(System.currentTimeMillis() + 600_000);
        // The server resends the HUD timers every 20 ticks; the bar sits at 8,422 (cells 18 px, 20 apart)
        for (String l : new String[] {"tick 20", "key LEFT_ALT down", "tick", "mouse 17 431", "png statusbar.png"}) h.run(l);
        assertInstanceOf(CursorScreen.class, h.client().field_1755);
        Map<?, ?> custom = (Map<?, ?>) state("CUSTOM");
        assertEquals("[death_penalty, chicken_bonus]", custom.keySet().toString());
        assertTrue(custom.get("death_penalty").toString().contains("secondsLeft=12"), custom.toString());
        assertTrue(state("VANILLA").toString().contains("label=slowness §8(§7niv.256§8)"), state("VANILLA").toString());
        assertEquals(0, state("hovered"));
        var png = ImageIO.read(new File("statusbar.png"));
        // the death penalty's 8-line details box opens above the cell: 25..,328..418
        assertNotEquals(png.getRGB(2 * 10, 2 * 10), png.getRGB(2 * 40, 2 * 340));

        h.run("key LEFT_ALT up");
        h.run("tick");
        assertNull(h.client().field_1755);
    }
}
