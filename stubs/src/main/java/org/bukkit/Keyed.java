// Stand-in for Bukkit's Keyed (Paper API), written for AxoMobs' calls.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
