// Stand-in for Bukkit's Boss (Paper API), written for AxoMobs' calls.
package org.bukkit.entity;

public interface Boss {
}
