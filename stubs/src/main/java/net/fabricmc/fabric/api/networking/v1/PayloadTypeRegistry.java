// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each custom payload type, per direction.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

import java.util.HashMap;
import java.util.Map;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry(), C2S = new PayloadTypeRegistry();
    private final Map<class_8710.class_9154<?>, class_9139<? super class_2540, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playS2C() { return S2C; }
    public static PayloadTypeRegistry playC2S() { return C2S; }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super class_2540, T> codec) {
        codecs.put(id, codec);
    }

    /** What the other side receives: the payload encoded with its registered codec, then decoded from those bytes. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T copy(T payload) {
        class_9139<class_2540, T> codec = (class_9139<class_2540, T>) codecs.get(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("Payload type not registered: " + payload.method_56479().id());
        class_2540 buf = new class_2540();
        codec.encode(buf, payload);
        T copy = codec.decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException(buf.readableBytes() + " bytes left unread in payload " + payload.method_56479().id());
        return copy;
    }
}
