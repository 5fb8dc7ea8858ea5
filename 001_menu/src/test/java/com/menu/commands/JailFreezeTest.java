/*
 * Exercises jail, unjail, named jails, freeze, and timed jail and mute on the test host: an admin
 * at level 4 runs each command, then the tests check player positions, overworld blocks, player
 * data, chat and the per-player log file. Every test uses the same Host field, and cageAt probes
 * the overworld's block map at jail height 290 to tell whether a cage stands by a column.
 */
package com.menu.commands;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.client.gui.CreateJailScreen;
import com.menu.data.PlayerDataManager;
import host.Host;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.minecraft.class_2338;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

/** Jobs 8 (jail, unjail, named jails) and 9 (freeze), and timed jail and mute ending by themselves. */
class JailFreezeTest {
    private final Host h = Boot.host();

    /**
     * True when the overworld's block map holds a block one east of the column at y 290; for a
     * player at 20.5, 30.5 it probes 21, 290, 30.
     */
    private boolean cageAt(int x, int z) {
        return h.server().method_30002().blocks.containsKey(new class_2338(x + 1, 290, z));
    }

    @Test
    void jailBuildsSkyCageUnjailReturnsAndNamedJails() {
        h.run("join jadmin 4");
        h.run("join jay 0");
        class_3222 jay = h.player("jay");
        jay.method_5808(20.5, 64, 30.5, 0, 0);
        h.run("cmd jadmin menu jail jay");
        // Jail lifts the player to y 290; unjail must then return them to the stored 20.5, 64.
        assertEquals(290.0, jay.method_23318());
        assertTrue(cageAt(20, 30));
        h.run("cmd jadmin menu unjail jay");
        assertFalse(cageAt(20, 30));
        assertEquals(20.5, jay.method_23317());
        assertEquals(64.0, jay.method_23318());
        assertFalse(PlayerDataManager.getByName("jay").isJailed());

        class_3222 admin = h.player("jadmin");
        admin.method_5808(7, 70, 8, 0, 0);
        h.run("cmd jadmin menu createjail Cell");
        h.run("cmd jadmin menu jails");
        // createjail stores the admin's position 7, 70, 8 as doubles, so the list shows 7.0 70.0
        // 8.0.
        assertTrue(Boot.chat(admin).stream().anyMatch(l -> l.startsWith("• Cell → 7.0 70.0 8.0")));
        // Created as Cell but deleted as cell: the later check that Cell is gone requires
        // deletejail to match the name without regard to case.
        h.run("cmd jadmin menu deletejail cell");
        // Only chat after this point is checked, since the earlier listing still contains Cell.
        int before = Boot.chat(admin).size();
        h.run("cmd jadmin menu jails");
        assertTrue(Boot.chat(admin).subList(before, Boot.chat(admin).size()).stream().noneMatch(l -> l.contains("Cell")));
    }

    /** CreateJailScreen (the client side of createjail): one background under its panel; Escape closes it while its name field has focus. */
    @Test
    void createJailScreenDrawsOverOneBackgroundAndEscapeCloses() throws Exception {
        h.client().method_1507(new CreateJailScreen(null));
        h.run("png createjail.png");
        // Name field 347..507 x 232..248 on 854x480: its grey border is not covered by a second background
        assertEquals(0xFFA0A0A0, ImageIO.read(new File("createjail.png")).getRGB(2 * 400, 2 * 231));
        // The click gives the name field focus, so the Escape that follows must close the screen
        // despite that focus.
        h.run("click 400 240");
        h.run("key ESCAPE");
        assertNull(h.client().field_1755);
    }

    @Test
    void playersJailedSideBySideKeepTheirOwnCages() {
        h.run("join sadmin 4");
        h.run("join sam 0");
        h.run("join sid 0");
        h.player("sam").method_5808(80.5, 64, 90.5, 0, 0);
        // sam and sid stand one block apart in x, so their cages sit side by side.
        h.player("sid").method_5808(81.5, 64, 90.5, 0, 0);
        h.run("cmd sadmin menu jail sam");
        h.run("cmd sadmin menu jail sid");
        var overworld = h.server().method_30002();
        // sam's own block at 80, 290, 90 must stay air after sid is jailed beside him.
        assertTrue(overworld.method_8320(new class_2338(80, 290, 90)).method_26215(), "no wall built where sam stands");
        h.run("cmd sadmin menu unjail sid");
        // Lifting sid's jail must leave sam's cage, his floor at y 289 and his height of 290.
        assertTrue(cageAt(80, 90));
        assertFalse(overworld.method_8320(new class_2338(80, 289, 90)).method_26215(), "sam's floor stays");
        assertEquals(290.0, h.player("sam").method_23318());
    }

    @Test
    void freezeHoldsThePlayerEverySecondUntilUnfreeze() {
        h.run("join fadmin 4");
        h.run("join fay 0");
        class_3222 fay = h.player("fay");
        h.run("cmd fadmin menu freeze fay");
        h.run("move fay 9.5 64 9.5");
        // Twenty ticks give the freeze one hold, which must pull fay back to x 0.5.
        h.run("tick 20");
        assertEquals(0.5, fay.method_23317());
        assertTrue(fay.frozenTicks > 0);
        h.run("cmd fadmin menu unfreeze fay");
        h.run("move fay 9.5 64 9.5");
        h.run("tick 20");
        assertEquals(9.5, fay.method_23317());
        assertEquals(0, fay.frozenTicks);
    }

    @Test
    void timedJailAndMuteEndByThemselves() throws Exception {
        h.run("join tadmin 4");
        h.run("join tim 0");
        h.run("join tom 0");
        h.run("join tex 0");
        class_3222 tim = h.player("tim");
        tim.method_5808(40.5, 64, 50.5, 0, 0);
        h.player("tex").method_5808(60.5, 64, 70.5, 0, 0);
        h.run("cmd tadmin menu jail tim 5s test");
        h.run("cmd tadmin menu jail tex 5s test");
        // tex logs out while jailed, so that 5 s jail ends offline.
        h.run("leave tex");
        h.run("cmd tadmin menu mute tom 5s test");
        assertEquals(290.0, tim.method_23318());
        // The 5 s terms expire in wall time; tex then rejoins and 40 ticks let the expiry checks
        // run.
        h.run("sleep 5100");
        h.run("join tex 0");
        h.run("tick 40");
        assertFalse(cageAt(40, 50));
        assertEquals(40.5, tim.method_23317());
        assertEquals(64.0, tim.method_23318());
        assertFalse(cageAt(60, 70), "a jail that ended offline is lifted at the next join");
        assertEquals(60.5, h.player("tex").method_23317());
        assertTrue(Files.readString(Path.of("logs/menu/tim/full.log")).contains("[UNJAIL]"));
        assertTrue(Boot.chat(h.player("tom")).stream().anyMatch(l -> l.contains("muet a expiré")));
        h.run("say tom free");
        // A chat line from tom reaching the admin shows the mute no longer blocks his messages.
        assertTrue(Boot.chat(h.player("tadmin")).contains("<tom> free"));
    }
}
