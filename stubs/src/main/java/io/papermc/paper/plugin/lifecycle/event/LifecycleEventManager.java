// Stand-in for Paper's LifecycleEventManager, written for AxoMobs' calls: keeps the handlers until the server fires their event.
package io.papermc.paper.plugin.lifecycle.event;

import java.util.ArrayList;
import java.util.List;

import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

public class LifecycleEventManager<O extends LifecycleEventOwner> {
    private record Entry(LifecycleEventType<?, ?, ?> type, LifecycleEventHandler<?> handler) {}

    private final List<Entry> handlers = new ArrayList<>();

    public <E extends LifecycleEvent> void registerEventHandler(LifecycleEventType<? super O, ? extends E, ?> eventType,
                                                                LifecycleEventHandler<? super E> eventHandler) {
        handlers.add(new Entry(eventType, eventHandler));
    }

    /** The stand-in server's side: runs the handlers registered for the event type. */
    @SuppressWarnings("unchecked")
    public <E extends LifecycleEvent> void fire(LifecycleEventType<?, E, ?> type, E event) {
        for (Entry entry : new ArrayList<>(handlers)) {
            if (entry.type == type) ((LifecycleEventHandler<E>) entry.handler).run(event);
        }
    }
}
