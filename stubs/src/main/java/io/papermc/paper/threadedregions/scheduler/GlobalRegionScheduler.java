// Stand-in for Paper's GlobalRegionScheduler, written for AxoMobs' calls: tasks run on the main thread.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.craftbukkit.TaskQueue;
import org.bukkit.plugin.Plugin;

public class GlobalRegionScheduler {
    /**
     * Paper's interface has no tick method; tasks queued here run only when the host calls tick.
     */
    private final TaskQueue queue = new TaskQueue();

    public void execute(Plugin plugin, Runnable run) { run(plugin, task -> run.run()); }

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task) { return runDelayed(plugin, task, 1); }

    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        return queue.schedule(plugin, task, null, delayTicks, -1);
    }

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        return queue.schedule(plugin, task, null, initialDelayTicks, periodTicks);
    }

    public void cancelTasks(Plugin plugin) { queue.cancelTasks(plugin); }

    /** The stand-in server's tick. */
    public void tick(long now) { queue.tick(now); }
}
