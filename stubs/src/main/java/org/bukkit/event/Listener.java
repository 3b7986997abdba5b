// Stand-in for Bukkit's Listener (Paper API), written for AxoMobs' calls.
package org.bukkit.event;

public interface Listener {
}
