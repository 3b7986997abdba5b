// Stand-in for Paper's LifecycleEvent, written for AxoMobs' calls.
package io.papermc.paper.plugin.lifecycle.event;

public interface LifecycleEvent {
}
