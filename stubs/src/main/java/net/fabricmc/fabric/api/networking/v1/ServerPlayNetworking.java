// Stand-in for Fabric API's ServerPlayNetworking: payloads to a player's client, and receivers of the client's payloads.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import java.util.HashMap;
import java.util.Map;

public final class ServerPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id, handler);
    }

    /** Sends through the S2C codec: the decoded copy goes to {@code player.field_13987.send}. */
    public static void send(class_3222 player, class_8710 payload) {
        player.field_13987.send(PayloadTypeRegistry.playS2C().copy(payload));
    }

    /** Host: hands a C2S payload (already through its codec) from {@code player} to its receiver; false when none. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean receive(class_3222 player, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler == null) return false;
        handler.receive(payload, new Context(player.method_5682(), player));
        return true;
    }

    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public record Context(MinecraftServer server, class_3222 player) {}
}
