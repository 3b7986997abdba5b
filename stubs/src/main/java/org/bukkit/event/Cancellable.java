// Stand-in for Bukkit's Cancellable (Paper API), written for AxoMobs' calls.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
