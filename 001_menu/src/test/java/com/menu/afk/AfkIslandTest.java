/*
 * Checks that the AFK island is built once: once its blocks are cleared and the static
 * islandGenerated is reset, the flag file alone keeps customize mode from rebuilding it. It also
 * checks that a level 0 player is refused customize mode and that afksetspawn works only inside
 * it. The spawn chosen there is saved to a file and used by the next /menu afk, block-centred.
 */
package com.menu.afk;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import com.menu.MenuPaths;
import host.Host;
import java.lang.reflect.Field;
import java.nio.file.Files;
import net.minecraft.class_1934;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class AfkIslandTest {
    @Test
    void islandGeneratedOnceAndFounderMovesItsSpawn() throws Exception {
        Host h = Boot.host();
        class_3218 afk = h.server().method_3847(AFKManager.AFK_WORLD_KEY);
        assertFalse(afk.blocks.isEmpty());
        assertTrue(Files.exists(MenuPaths.islandFlag()));
        afk.blocks.clear();
        Field generated = AFKManager.class.getDeclaredField("islandGenerated");
        generated.setAccessible(true);
        generated.set(null, false); // as after a restart: only the flag file remains

        h.run("join fay 4");
        h.run("join gus 0");
        class_3222 fay = h.player("fay"), gus = h.player("gus");
        h.run("cmd gus menu afkcustomize");
        assertTrue(Boot.chat(gus).stream().anyMatch(l -> l.contains("Seul le Fondateur")));
        // fay's overworld spot at z 7 is taken before customizing and is where afkcustomleave puts
        // fay back.
        fay.method_5808(5, 64, 7, 0, 0);
        h.run("cmd fay menu afksetspawn");
        assertTrue(Boot.chat(fay).stream().anyMatch(l -> l.contains("uniquement en mode personnalisation")));

        h.run("cmd fay menu afkcustomize");
        assertTrue(afk.blocks.isEmpty(), "the island is generated once");
        assertSame(afk, fay.method_37908());
        assertEquals(class_1934.field_9220, fay.field_13974.method_14257());
        assertTrue(fay.method_31549().field_7478);
        // The spot 12.3, 80, -4.7 comes back on gus as 12.5, 80, -4.5: floor(12.3) + 0.5 and
        // floor(-4.7) + 0.5 = -5 + 0.5, the centre of the block.
        fay.method_5808(12.3, 80, -4.7, 0, 0);
        h.run("cmd fay menu afksetspawn");
        h.run("cmd fay menu afkcustomleave");
        assertSame(h.server().method_30002(), fay.method_37908());
        assertEquals(7, fay.method_23321());
        assertEquals(class_1934.field_9215, fay.field_13974.method_14257());
        assertTrue(Files.exists(MenuPaths.afkSpawn()));

        h.run("cmd gus menu afk");
        assertSame(afk, gus.method_37908());
        assertEquals(12.5, gus.method_23317());
        assertEquals(80, gus.method_23318());
        assertEquals(-4.5, gus.method_23321());
    }
}
