/*
 * Keeps a per-world snapshot of time and storm state, refreshed every 20 ticks by a global timer,
 * so lookups by world UUID read the map instead of the world.
 */
package org.bralevan.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bralevan.AxoMobs;
import org.bukkit.Bukkit;
import org.bukkit.World;

public class WorldStateCache {
    public record State(long time, boolean storming) {}

    private final AxoMobs plugin;
    private final Map<UUID, State> states = new ConcurrentHashMap<>();
    private TaskUtil.CancelableTask task;

    public WorldStateCache(AxoMobs plugin) {
        this.plugin = plugin;
    }

    public void start() {
        // Filling the map at once gives get data before the timer's first run 20 ticks later.
        refresh();
        task = TaskUtil.runGlobalTaskTimer(plugin, this::refresh, 20L, 20L);
    }

    private void refresh() {
        for (World world : Bukkit.getWorlds()) {
            states.put(world.getUID(), new State(world.getTime(), world.hasStorm()));
        }
    }

    /**
     * Returns null for a world that refresh has not recorded, or for any world after stop.
     */
    public State get(UUID worldUuid) {
        return states.get(worldUuid);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
        }
        states.clear();
    }
}
