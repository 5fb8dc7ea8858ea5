package com.menu.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.network.MenuNetwork;
import host.Host;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** Job 37: the logs screen scrolls, filters by tab, searches, and exports what it shows to a text file. */
class LogsScreenTest {
    @Test
    void browseFilterSearchExport() throws Exception {
        Host h = Boot.host();
        h.run("join dan37 0");
        for (int i = 0; i < 20; i++) h.run("say dan37 msg" + i);
        for (String l : new String[] {"client join log37 4", "tick", "sleep 3500", "tick 2", "client cmd menu logs dan37", "tick"}) h.run(l);
        LogsScreen s = assertInstanceOf(LogsScreen.class, h.client().field_1755);
        // Panel 400x280 at 227,100: list rows from y 155, filter tabs at y 143 (Tout 230.., Connexion 456..)
        h.run("scroll 427 250 -1");
        assertEquals(1, Boot.field(s, "scroll"));

        h.run("click 480 148");
        List<?> shown = (List<?>) Boot.field(s, "filtered");
        assertEquals(1, shown.size());
        assertEquals("CONNEXION", ((MenuNetwork.LogPayload.LogEntry) shown.get(0)).type());

        for (String l : new String[] {"click 240 148", "click 300 131", "type msg7", "png logs-search.png", "click 580 367"}) h.run(l);
        // The header keeps its colour: the base render's background is not drawn over the panel
        assertEquals(0xFF090D12, ImageIO.read(new File("logs-search.png")).getRGB(2 * 500, 2 * 103));
        shown = (List<?>) Boot.field(s, "filtered");
        assertEquals(1, shown.size());
        assertEquals("msg7", ((MenuNetwork.LogPayload.LogEntry) shown.get(0)).details());
        Path file;
        try (Stream<Path> files = Files.list(Path.of("MenuMod", "logs"))) {
            file = files.filter(f -> f.getFileName().toString().startsWith("dan37_")).findFirst().orElseThrow();
        }
        String text = Files.readString(file);
        assertTrue(text.contains("# Total : 1 entrées") && text.contains("[CHAT] msg7"), text);
    }

    /** A search over an entry with no type matches its other fields (a null type shows as INFO elsewhere). */
    @Test
    void searchSkipsNullType() throws Exception {
        Host h = Boot.host();
        LogsScreen s = new LogsScreen(null, "x37", List.of(new MenuNetwork.LogPayload.LogEntry("2025-01-01 10:00:00", null, "abc")));
        h.client().method_1507(s);
        for (String l : new String[] {"click 300 131", "type ab"}) h.run(l);
        assertEquals(1, ((List<?>) Boot.field(s, "filtered")).size());
    }
}
