package com.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.network.MenuNetwork;
import host.Host;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void bootsAndAnswersMenu() {
        Host h = Boot.host();
        h.run("join ann 4");
        h.run("cmd ann menu extcmds");
        var ext = Boot.last(h.player("ann"), MenuNetwork.ExternalCommandsPayload.class);
        assertNotNull(ext);
    }
}
