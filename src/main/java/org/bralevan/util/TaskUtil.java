package org.bralevan.util;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * Runs work through Paper's region schedulers (global, region, entity), which Paper and Folia both provide.
 */
public final class TaskUtil {

    private static final boolean FOLIA = isClassPresent("io.papermc.paper.threadedregions.RegionizedServer");

    /** A running timer that can be stopped. */
    public interface CancelableTask {
        void cancel();
    }

    private TaskUtil() {
    }

    private static boolean isClassPresent(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isFolia() {
        return FOLIA;
    }

    public static void runGlobalTask(Plugin plugin, Runnable runnable) {
        Bukkit.getGlobalRegionScheduler().execute(plugin, runnable);
    }

    public static CancelableTask runGlobalTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        ScheduledTask task = Bukkit.getGlobalRegionScheduler()
                .runAtFixedRate(plugin, t -> runnable.run(), Math.max(1L, delay), Math.max(1L, period));
        return task::cancel;
    }

    public static void runLocationTask(Plugin plugin, Location location, Runnable runnable) {
        Bukkit.getRegionScheduler().execute(plugin, location, runnable);
    }

    public static CancelableTask runLocationTaskTimer(Plugin plugin, Location location, Runnable runnable, long delay, long period) {
        ScheduledTask task = Bukkit.getRegionScheduler()
                .runAtFixedRate(plugin, location, t -> runnable.run(), Math.max(1L, delay), Math.max(1L, period));
        return task::cancel;
    }

    /** Runs on the entity's next tick; like Paper's execute, this also works while the plugin disables. */
    public static void runEntityTask(Plugin plugin, Entity entity, Runnable runnable) {
        entity.getScheduler().execute(plugin, runnable, null, 1L);
    }

    /** Returns null when the entity is gone and can take no task. */
    public static CancelableTask runEntityTaskTimer(Plugin plugin, Entity entity, Runnable runnable, long delay, long period) {
        ScheduledTask task = entity.getScheduler()
                .runAtFixedRate(plugin, t -> runnable.run(), null, Math.max(1L, delay), Math.max(1L, period));
        return task == null ? null : task::cancel;
    }
}
