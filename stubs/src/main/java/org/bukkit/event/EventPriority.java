// Stand-in for Bukkit's EventPriority (Paper API), written for AxoMobs' calls: handlers run in this order.
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
