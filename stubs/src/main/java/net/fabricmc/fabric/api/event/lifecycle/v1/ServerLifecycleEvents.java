// Stand-in for Fabric API's ServerLifecycleEvents (SERVER_STARTED, SERVER_STOPPING), fired by the host.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Offers only SERVER_STARTED and SERVER_STOPPING, unlike Fabric API, which has more lifecycle
 * events.
 */
public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(ls -> server -> ls.forEach(l -> l.onServerStarted(server)));
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>(ls -> server -> ls.forEach(l -> l.onServerStopping(server)));

    public interface ServerStarted { void onServerStarted(MinecraftServer server); }
    public interface ServerStopping { void onServerStopping(MinecraftServer server); }
}
