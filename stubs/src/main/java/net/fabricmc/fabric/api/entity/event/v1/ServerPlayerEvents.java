// Stand-in for Fabric API's ServerPlayerEvents (AFTER_RESPAWN), fired by the host when a player respawns.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;

public final class ServerPlayerEvents {
    /** {@code alive} is true when the player comes back from the End rather than from death. */
    public static final Event<AfterRespawn> AFTER_RESPAWN = new Event<>(ls -> (oldPlayer, newPlayer, alive) -> ls.forEach(l -> l.afterRespawn(oldPlayer, newPlayer, alive)));

    public interface AfterRespawn { void afterRespawn(class_3222 oldPlayer, class_3222 newPlayer, boolean alive); }
}
