/*
 * Covers heal, feed and god used by a level 4 player on a level 0 one, /menu gamemode, the
 * /gamemode shortcut's rank rule, and the text forms Menu.parseGameMode accepts or rejects.
 */
package com.menu;

import static net.minecraft.class_1934.*;
import static org.junit.jupiter.api.Assertions.*;

import host.Host;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Job 12 (heal, feed, god, /menu gamemode, the /gamemode shortcut and its rank rule) and Menu.parseGameMode. */
class GameModeTest {
    /**
     * One host is shared by both tests, booted when the class loads.
     */
    private static final Host H = Boot.host();

    @Test
    void healFeedGodGamemodeAndShortcut() {
        H.run("join medic 4");
        H.run("join pat 0");
        class_3222 pat = H.player("pat");
        pat.method_6033(5);
        pat.method_7344().method_7580(2);
        // Health was set to 5 and the other value to 2 just before; heal raises health to 20, and
        // feed pat 5 on 2 gives the 7 checked below.
        H.run("cmd medic menu heal pat");
        H.run("cmd medic menu feed pat 5");
        assertEquals(20f, pat.method_6032());
        assertEquals(7, pat.method_7344().method_7586());
        // god toggles: the first call gives field_9220 and the second gives field_9215 back.
        H.run("cmd medic menu god pat");
        assertSame(field_9220, pat.field_13974.method_14257());
        H.run("cmd medic menu god pat");
        assertSame(field_9215, pat.field_13974.method_14257());
        H.run("cmd medic menu gamemode pat sp");
        assertSame(field_9219, pat.field_13974.method_14257());

        // The /gamemode shortcut: refused without op level 3 or an Admin/Founder rank, MODO included.
        H.run("cmd pat gamemode a");
        H.run("menu rankset pat MODO");
        H.run("cmd pat gamemode a");
        assertSame(field_9219, pat.field_13974.method_14257());
        H.run("menu rankset pat ADMIN");
        H.run("cmd pat gamemode a");
        assertSame(field_9216, pat.field_13974.method_14257());
        // The console form takes the mode name first and the target second, and it works whatever
        // pat's rank is.
        H.run("gamemode creative pat");
        assertSame(field_9220, pat.field_13974.method_14257());
        // An unknown mode name leaves the mode as it was and sends pat the usage line checked
        // below.
        H.run("cmd pat gamemode flying");
        assertSame(field_9220, pat.field_13974.method_14257());
        assertTrue(Boot.chat(pat).contains("Mode invalide: survival/creative/adventure/spectator"));
    }

    @Test
    void parseGameModeAcceptsNamesLettersDigitsTrimmed() {
        assertSame(field_9215, Menu.parseGameMode("survival"));
        assertSame(field_9215, Menu.parseGameMode("s"));
        assertSame(field_9220, Menu.parseGameMode(" Creative "));
        assertSame(field_9216, Menu.parseGameMode("2"));
        assertSame(field_9219, Menu.parseGameMode("sp"));
        assertSame(field_9219, Menu.parseGameMode("SPECTATOR"));
        // null, the digit 4 and the partial name spec all give null, while 2 and sp are accepted.
        assertNull(Menu.parseGameMode(null));
        assertNull(Menu.parseGameMode("4"));
        assertNull(Menu.parseGameMode("spec"));
    }
}
