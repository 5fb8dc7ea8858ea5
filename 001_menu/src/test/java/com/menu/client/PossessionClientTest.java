/*
 * Checks possession as seen by a real client. Possessing tgt43 puts pos43 in field_9219 and
 * mirrors the 7 items in tgt43's slot 4 into the client player's inventory, while the strip pixel
 * matches the plain world. After unpossess, putting the player in that mode by hand makes the
 * strip show again.
 */
package com.menu.client;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.client.gui.MenuScreen;
import host.Host;
import java.io.File;
import javax.imageio.ImageIO;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import org.junit.jupiter.api.Test;

/** Job 43: possessing mirrors the target's inventory on the client and SpectatorHudMixin hides the spectator menu. */
class PossessionClientTest {
    private final Host h = Boot.host();

    /** The HUD pixel inside the spectator strip (bottom centre, GUI 336..518 x 458..480). */
    private int stripPixel(String file) throws Exception {
        h.run("png " + file);
        // The factor 2 turns the GUI point 340,470, inside the strip, into a pixel of the
        // screenshot, which is twice the GUI size.
        return ImageIO.read(new File(file)).getRGB(2 * 340, 2 * 470);
    }

    @Test
    void possessMirrorsInventoryAndHidesSpectatorHud() throws Exception {
        for (String l : new String[] {"join tgt43 0", "client join pos43 4", "tick", "sleep 3500", "tick 2"}) h.run(l);
        h.player("tgt43").method_31548().method_5447(4, new class_1799(class_1802.field_8544, 7));
        // The reference pixel is taken before any possession, when no strip is drawn.
        int world = stripPixel("before.png");

        h.run("client cmd menu possess tgt43");
        h.run("tick");
        assertTrue(MenuScreen.IS_POSSESSING);
        assertEquals(class_1934.field_9219, h.player("pos43").field_13974.method_14257());
        class_1799 mirrored = h.client().field_1724.method_31548().method_5438(4);
        assertEquals(class_1802.field_8544, mirrored.method_7909());
        assertEquals(7, mirrored.method_7947());
        assertEquals(world, stripPixel("possessing.png"));

        h.run("client cmd menu unpossess");
        h.run("tick");
        assertFalse(MenuScreen.IS_POSSESSING);
        // The mode is set by hand so that the strip shows without possession, and the pixel then
        // differs from the reference.
        h.player("pos43").method_7336(class_1934.field_9219);
        assertNotEquals(world, stripPixel("spectator.png"));
    }
}
