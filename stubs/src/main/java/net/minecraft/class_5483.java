// Stand-in for Minecraft's SpawnSettings (net.minecraft.world.biome.SpawnSettings): the spawn entries per SpawnGroup, one mob for each group the mod reads.
package net.minecraft;

import java.util.List;
import java.util.Map;

public class class_5483 {
    public final Map<class_1311, List<class_1964>> spawns = Map.of(
            class_1311.field_6302, mob(class_1311.field_6302, "zombie"), class_1311.field_6294, mob(class_1311.field_6294, "cow"),
            class_1311.field_6300, mob(class_1311.field_6300, "squid"), class_1311.field_6303, mob(class_1311.field_6303, "bat"));

    /** One plain mob entry for a spawn group the mod reads. */
    private static List<class_1964> mob(class_1311 group, String name) {
        return List.of(new class_1964(new class_1299<>(class_1308::new, group, name)));
    }

    public class_6012<class_1964> method_31004(class_1311 group) {
        return new class_6012<>(spawns.getOrDefault(group, List.of()));
    }

    public static class class_1964 {
        public final class_1299<?> field_9389;

        public class_1964(class_1299<?> type) { field_9389 = type; }
    }
}
