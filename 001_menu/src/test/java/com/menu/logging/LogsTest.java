/*
 * Checks PlayerLogger and the console capture. Server log lines go into ServerLogAppender's buffer
 * and the raw-server.log file, and are sent as RAW entries in log payloads. Player actions are
 * written to per-player full and dated files and to a global file. The logs, chat, gives,
 * sanctions and info commands read these back for staff.
 */
package com.menu.logging;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.Menu;
import com.menu.events.ServerEvents;
import com.menu.network.MenuNetwork;
import host.Host;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Job 16 (PlayerLogger's files; logs, chat, gives, sanctions, info), and the server console captured. */
class LogsTest {
    private static final Host H = Boot.host();
    /**
     * The message the mod prints at start-up under the "menu" logger, used to find the capture.
     */
    private static final String BOOT_LINE = "[Menu] Mod administrateur initialisé !";

    @Test
    void serverConsoleIsCapturedAndSentAsRawEntries() throws Exception {
        assertTrue(ServerLogAppender.getBuffer().stream().anyMatch(e -> e.message().equals(BOOT_LINE) && e.logger().equals("menu")));
        // Each raw file line holds the level and logger name in brackets before the message.
        assertTrue(Files.readString(Path.of("logs/menu/raw-server.log")).contains("] [INFO] [menu] " + BOOT_LINE));
        H.run("join rawa 4");
        // Even for a player named nobody, the payload is expected to carry RAW console entries,
        // with the details shown as "[menu]" plus the message.
        H.run("cmd rawa menu logs nobody");
        var log = Boot.last(H.player("rawa"), MenuNetwork.LogPayload.class);
        assertTrue(log.entries().stream().anyMatch(e -> e.type().equals("RAW") && e.details().equals("[menu] " + BOOT_LINE)));
    }

    @Test
    @SuppressWarnings("unchecked")
    void playerLogsAndHistories() throws Exception {
        H.run("join loga 4");
        H.run("join lou 0");
        H.run("say lou bonjour");
        H.run("cmd loga menu kick lou spam");
        // A GIVE entry is written straight to the logger, so the gives command has something to
        // show.
        Menu.getPlayerLogger().log("lou", "u-lou", PlayerLogger.LogType.GIVE, "diamond x64");
        Path dir = Path.of("logs/menu/lou");
        // A chat line ends up in three files: full.log tagged with the UUID, the file named after
        // today's date, and global.log with the player's name.
        assertTrue(Files.readString(dir.resolve("full.log")).contains("[CHAT] [UUID:"));
        assertTrue(Files.readString(dir.resolve(LocalDate.now() + ".log")).contains("bonjour"));
        assertTrue(Files.readString(Path.of("logs/menu/global.log")).contains("[lou] [CHAT]"));

        class_3222 loga = H.player("loga");
        H.run("cmd loga menu logs lou");
        var entries = Boot.last(loga, MenuNetwork.LogPayload.class).entries();
        assertTrue(entries.stream().anyMatch(e -> e.type().equals("CHAT") && e.details().equals("bonjour")));
        assertTrue(entries.stream().anyMatch(e -> e.type().equals("KICK") && e.details().contains("KICK | spam")));
        H.run("cmd loga menu chat lou");
        H.run("cmd loga menu gives lou");
        H.run("cmd loga menu sanctions lou");
        H.run("cmd loga menu info lou");
        List<String> chat = Boot.chat(loga);
        assertTrue(chat.stream().anyMatch(l -> l.contains("[CHAT]") && l.endsWith("] bonjour")));
        assertTrue(chat.stream().anyMatch(l -> l.contains("[GIVE]") && l.endsWith("diamond x64")));
        assertTrue(chat.stream().anyMatch(l -> l.contains("[KICK]") && l.contains("Action admin [loga]")));
        // info prints a banner with the name and the connection count.
        assertTrue(chat.stream().anyMatch(l -> l.contains("══ lou ══") && l.contains("Connexions: 1")));

        // An online player's time counts the session under way (here begun two hours ago)
        var login = ServerEvents.class.getDeclaredField("loginTime");
        login.setAccessible(true);
        ((Map<UUID, Long>) login.get(null)).put(loga.method_5667(), System.currentTimeMillis() - 2 * 3600_000L);
        H.run("cmd loga menu info loga");
        assertTrue(Boot.chat(loga).stream().anyMatch(l -> l.contains("══ loga ══") && l.contains("Temps: 2h 0min")));
    }
}
