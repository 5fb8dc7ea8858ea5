// Stand-in for Fabric API's ClientTickEvents (START_CLIENT_TICK, END_CLIENT_TICK), fired by the host around each client tick.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;

public final class ClientTickEvents {
    public static final Event<StartTick> START_CLIENT_TICK = new Event<>(ls -> client -> ls.forEach(l -> l.onStartTick(client)));
    public static final Event<EndTick> END_CLIENT_TICK = new Event<>(ls -> client -> ls.forEach(l -> l.onEndTick(client)));

    public interface StartTick { void onStartTick(class_310 client); }
    public interface EndTick { void onEndTick(class_310 client); }
}
