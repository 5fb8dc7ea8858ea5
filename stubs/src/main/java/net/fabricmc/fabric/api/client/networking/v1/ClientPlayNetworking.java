// Stand-in for Fabric API's ClientPlayNetworking: payloads to the server, and receivers of the server's payloads.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_310;
import net.minecraft.class_8710;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class ClientPlayNetworking {
    private static final Map<class_8710.class_9154<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();
    /** Host: where the client's payloads go, already through their C2S codec (the host hands them to the server). */
    public static Consumer<class_8710> toServer;

    public static <T extends class_8710> void registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(id, handler);
    }

    public static void send(class_8710 payload) {
        class_8710 copy = PayloadTypeRegistry.playC2S().copy(payload);
        if (toServer != null) toServer.accept(copy);
    }

    /** Host: hands an S2C payload (already through its codec) to its receiver on {@code client}; false when none. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean receive(class_310 client, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.method_56479());
        if (handler == null) return false;
        handler.receive(payload, new Context(client));
        return true;
    }

    public interface PlayPayloadHandler<T extends class_8710> { void receive(T payload, Context context); }

    public record Context(class_310 client) {}
}
