// Stand-in for Bukkit's Plugin (Paper API), written for AxoMobs' calls.
package org.bukkit.plugin;

import java.util.logging.Logger;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventOwner;

public interface Plugin extends LifecycleEventOwner {
    String getName();

    boolean isEnabled();

    Logger getLogger();
}
