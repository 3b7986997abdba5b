// Stand-in for Paper's LifecycleEventType, written for AxoMobs' calls.
package io.papermc.paper.plugin.lifecycle.event.types;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEvent;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

public interface LifecycleEventType<O extends LifecycleEventOwner, E extends LifecycleEvent, C> {
    String name();

    interface Prioritizable<O extends LifecycleEventOwner, E extends LifecycleEvent> extends LifecycleEventType<O, E, Object> {
    }
}
