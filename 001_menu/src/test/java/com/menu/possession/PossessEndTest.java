package com.menu.possession;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.client.gui.MenuScreen;
import com.menu.network.MenuNetwork;
import host.Host;
import net.minecraft.class_1934;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/**
 * Ending a possession, the target's side: when the possessed player leaves, the possessor's client is told the
 * possession ended. (The /menu unpossess side is in com.menu.client.PossessionClientTest.)
 */
class PossessEndTest {
    @Test
    void targetLeavingEndsThePossessionOnThePossessorsClient() {
        Host h = Boot.host();
        h.run("client join me 4");
        h.run("join vic 0");
        class_3222 me = h.player("me");
        h.run("client cmd menu possess vic");
        h.run("tick");
        assertTrue(MenuScreen.IS_POSSESSING);

        h.run("leave vic");
        h.run("tick");
        assertTrue(Boot.last(me, MenuNetwork.PossessInventoryPayload.class).slots().isEmpty());
        assertFalse(MenuScreen.IS_POSSESSING);
        assertFalse(PossessionManager.isPossessing(me.method_5667()));
        assertEquals(class_1934.field_9215, me.field_13974.method_14257());
        assertSame(me, me.method_14242());
    }
}
