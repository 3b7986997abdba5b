// Stand-in for Paper's EntityScheduler, written for AxoMobs' calls: tasks follow the entity and retire when it leaves the world.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.craftbukkit.TaskQueue;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.Nullable;

public class EntityScheduler {
    private final TaskQueue queue = new TaskQueue();

    public boolean execute(Plugin plugin, Runnable run, @Nullable Runnable retired, long delay) {
        return queue.schedule(null, task -> run.run(), retired, delay, -1) != null;
    }

    public @Nullable ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, @Nullable Runnable retired) {
        return runDelayed(plugin, task, retired, 1);
    }

    public @Nullable ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, @Nullable Runnable retired, long delayTicks) {
        return queue.schedule(plugin, task, retired, delayTicks, -1);
    }

    public @Nullable ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, @Nullable Runnable retired,
                                                  long initialDelayTicks, long periodTicks) {
        return queue.schedule(plugin, task, retired, initialDelayTicks, periodTicks);
    }

    /** The stand-in server's side of the scheduler. */
    public TaskQueue queue() { return queue; }
}
