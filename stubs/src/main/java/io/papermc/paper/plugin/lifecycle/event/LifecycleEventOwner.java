// Stand-in for Paper's LifecycleEventOwner, written for AxoMobs' calls.
package io.papermc.paper.plugin.lifecycle.event;

public interface LifecycleEventOwner {
}
