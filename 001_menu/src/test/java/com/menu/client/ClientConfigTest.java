package com.menu.client;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.menu.Boot;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/** Job 35: the settings page saves language, menu scale and Tab list choice to config/menu_client.json. */
class ClientConfigTest {
    @Test
    void settingsPageSavesLanguageScaleAndTabList() throws Exception {
        Host h = Boot.host();
        // A player without rank: nav Commandes, Paramètres, Patchnote; the settings rows at GUI scale 100 %
        for (String l : new String[] {"client join cfg35 0", "tick", "sleep 3500", "tick 2", "key F8", "tick 2",
                "click 100 123", "click 600 160", "click 600 215", "click 580 270",
                // 120 % moved the layout: Sauvegarder is now at 239..359 x 382..418
                "png settings.png", "click 290 400"}) h.run(l);
        JsonObject cfg = JsonParser.parseString(Files.readString(Path.of("config/menu_client.json"))).getAsJsonObject();
        assertEquals("en", cfg.get("language").getAsString());
        assertEquals(120, cfg.get("menuScalePercent").getAsInt());
        assertFalse(cfg.get("useCustomTab").getAsBoolean());
    }
}
