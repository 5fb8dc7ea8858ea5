// Stand-in for Minecraft's SpawnSettings (net.minecraft.world.biome.SpawnSettings): the spawn entries per SpawnGroup.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_5483 {
    public final Map<class_1311, List<class_1964>> spawns = new HashMap<>();

    public class_6012<class_1964> method_31004(class_1311 group) {
        return new class_6012<>(spawns.getOrDefault(group, List.of()));
    }

    public static class class_1964 {
        public final class_1299<?> field_9389;

        public class_1964(class_1299<?> type) { field_9389 = type; }
    }
}
