// Stand-in for Fabric API's ServerEntityCombatEvents (AFTER_KILLED_OTHER_ENTITY), fired by the LivingEntity stand-in when an entity kills another.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_3218;

public final class ServerEntityCombatEvents {
    public static final Event<AfterKilledOtherEntity> AFTER_KILLED_OTHER_ENTITY = new Event<>(ls -> (world, entity, killedEntity) ->
        ls.forEach(l -> l.afterKilledOtherEntity(world, entity, killedEntity)));

    public interface AfterKilledOtherEntity { void afterKilledOtherEntity(class_3218 world, class_1297 entity, class_1309 killedEntity); }
}
