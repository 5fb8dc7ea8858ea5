/*
 * Checks worldconfig timelock for each dimension. A locked world keeps its time across ticks,
 * while an unlocked world goes on by one unit per tick. When a world is unlocked, its time resumes
 * from where it was held. Worlds are looked up by their minecraft ids.
 */
package com.menu.events;

import static org.junit.jupiter.api.Assertions.*;

import com.menu.Boot;
import host.Host;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import org.junit.jupiter.api.Test;

class TimeLockTest {
    @Test
    void lockedDimensionsKeepTheirHourOthersRunOn() {
        Host h = Boot.host();
        class_3218 ow = h.server().method_30002(), nether = world(h, "the_nether"), end = world(h, "the_end");
        h.run("join tim 4");
        h.run("cmd tim menu worldconfig timelock overworld true");
        h.run("cmd tim menu worldconfig timelock nether true");
        long endStart = end.method_8532();
        h.run("tick 10");
        // The overworld is held at 6000 give or take one, and the nether at 1 or below. The
        // unlocked end moves exactly 10 in 10 ticks.
        assertTrue(Math.abs(ow.method_8532() - 6000) <= 1, "overworld " + ow.method_8532());
        assertTrue(nether.method_8532() <= 1, "nether " + nether.method_8532());
        assertEquals(endStart + 10, end.method_8532());

        h.run("cmd tim menu worldconfig timelock overworld false");
        h.run("tick 10");
        // Once unlocked, the overworld resumes from about 6000 and reaches at least 6009 after 10
        // ticks, while the nether stays held.
        assertTrue(ow.method_8532() >= 6009);
        assertTrue(nether.method_8532() <= 1);
    }

    /**
     * Finds a loaded world by building a class_5321 key under the "minecraft" namespace in the
     * registry field_41223.
     */
    private static class_3218 world(Host h, String id) {
        return h.server().method_3847(class_5321.method_29179(class_7924.field_41223, class_2960.method_60655("minecraft", id)));
    }
}
