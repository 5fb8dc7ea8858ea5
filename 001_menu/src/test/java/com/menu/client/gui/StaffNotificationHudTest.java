package com.menu.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import host.Host;
import java.io.File;
import java.lang.reflect.Field;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** Job 40: staff joining and leaving, and sanctions, become toasts on the local staff client's HUD. */
class StaffNotificationHudTest {
    private static String state(String name) throws ReflectiveOperationException {
        Field f = StaffNotificationHud.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null).toString();
    }

    @Test
    void staffJoinLeaveAndSanctionToasts() throws Exception {
        Host h = Boot.host();
        for (String l : new String[] {"client join st40 4", "tick", "sleep 3500", "tick 2",
                "join mod40 2", "join vic40 0", "client cmd menu warn vic40 spam", "leave mod40", "tick", "sleep 700", "png toasts.png"}) h.run(l);
        String toasts = state("ACTIVE");
        assertTrue(toasts.contains("playerName=mod40, rank=MODO, joining=true"), toasts);
        assertTrue(toasts.contains("playerName=mod40, rank=MODO, joining=false"), toasts);
        String sanctions = state("SANCTION_ACTIVE");
        assertTrue(sanctions.contains("admin=st40, target=vic40, type=warn"), sanctions);

        // Anchor 654,441 on 854x480: the 4 connection toasts (st40, mod40, vic40, mod40) stack up 40 px each, the sanction above them at 277
        var png = ImageIO.read(new File("toasts.png"));
        int world = png.getRGB(2 * 10, 2 * 10);
        assertNotEquals(world, png.getRGB(2 * 750, 2 * 460));
        assertNotEquals(world, png.getRGB(2 * 750, 2 * 290));
    }
}
