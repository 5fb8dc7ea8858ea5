package com.menu.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.menu.Boot;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Job 36: the HUD editor, opened from the settings page, drags the notification and status boxes and saves them. */
class HudEditorScreenTest {
    @Test
    void dragsNotificationAndStatusPositionsAndSaves() throws Exception {
        Host h = Boot.host();
        for (String l : new String[] {"client join hud36 0", "tick", "sleep 3500", "tick 2", "key F8", "tick 2",
                "click 100 123", "click 350 340"}) h.run(l);
        assertInstanceOf(HudEditorScreen.class, h.client().field_1755);
        // Defaults on 854x480: notifications at 654,441 (200x36), status bar at 8,422 (238x18)
        for (String l : new String[] {"png hud-editor.png", "drag 700 450 300 200", "drag 20 430 420 30", "png hud-editor-moved.png"}) h.run(l);
        JsonObject cfg = JsonParser.parseString(Files.readString(Path.of("config/menu_client.json"))).getAsJsonObject();
        assertEquals(254 / 854f, cfg.get("hudNotifX").getAsFloat(), 1e-4);
        assertEquals(191 / 480f, cfg.get("hudNotifY").getAsFloat(), 1e-4);
        assertEquals(408 / 854f, cfg.get("hudStatusX").getAsFloat(), 1e-4);
        assertEquals(22 / 480f, cfg.get("hudStatusY").getAsFloat(), 1e-4);
    }
}
