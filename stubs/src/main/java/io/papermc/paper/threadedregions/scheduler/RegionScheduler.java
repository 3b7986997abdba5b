// Stand-in for Paper's RegionScheduler, written for AxoMobs' calls: the stand-in has one region, so this hands on to the global scheduler.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

public class RegionScheduler {
    private final GlobalRegionScheduler global;

    public RegionScheduler(GlobalRegionScheduler global) { this.global = global; }

    public void execute(Plugin plugin, Location location, Runnable run) { global.execute(plugin, run); }

    public ScheduledTask run(Plugin plugin, Location location, Consumer<ScheduledTask> task) { return global.run(plugin, task); }

    public ScheduledTask runAtFixedRate(Plugin plugin, Location location, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        return global.runAtFixedRate(plugin, task, initialDelayTicks, periodTicks);
    }
}
