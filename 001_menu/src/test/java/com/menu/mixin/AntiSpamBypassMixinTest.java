/*
 * Checks that a kick whose reason is "disconnect.spam" is skipped for staff, who get a chat notice
 * and keep their connection, while plain players are dropped and any other reason still
 * disconnects staff.
 */
package com.menu.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import host.Host;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;

class AntiSpamBypassMixinTest {
    private final Host h = Boot.host();

    /**
     * The tick after the call lets the disconnect be processed before the test looks the player up
     * again, where a removed player reads as null.
     */
    private void disconnect(String name, String reason) {
        h.player(name).field_13987.method_52396(class_2561.method_43470(reason));
        h.run("tick");
    }

    @Test
    void staffStayWhenKickedForSpamPlainPlayersGo() {
        // spa joins at 2 and the others at 0; the assertions show that 2 counts as staff, while
        // spc becomes staff only through the MODO rank.
        h.run("join spa 2");
        h.run("join spb 0");
        h.run("join spc 0");
        h.run("menu rankset spc MODO");
        disconnect("spa", "disconnect.spam");
        disconnect("spb", "disconnect.spam");
        disconnect("spc", "disconnect.spam");
        assertNotNull(h.player("spa"));
        assertTrue(Boot.chat(h.player("spa")).contains("[Menu] Anti-spam ignoré (staff)."));
        assertFalse(Boot.chat(h.player("spa")).contains("disconnect.spam"), "the kick is not sent: the connection stays open");
        assertNull(h.player("spb"));
        assertNotNull(h.player("spc"));

        disconnect("spa", "Kicked by an operator");
        assertNull(h.player("spa"), "other reasons still disconnect staff");
    }
}
