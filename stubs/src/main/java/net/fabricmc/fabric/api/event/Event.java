// Stand-in for Fabric API's Event: the callbacks mods register; the host fires them through invoker().
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** {@code invokerFactory} builds, from the live list of listeners, the callback that calls them all. */
    public Event(Function<List<T>, T> invokerFactory) { this.invoker = invokerFactory.apply(listeners); }

    public void register(T listener) { listeners.add(listener); }
    public T invoker() { return invoker; }
}
