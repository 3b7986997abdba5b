// Stand-in for Bukkit's HandlerList (Paper API), written for AxoMobs' calls: the stand-in PluginManager keeps the handlers itself.
package org.bukkit.event;

public class HandlerList {
}
