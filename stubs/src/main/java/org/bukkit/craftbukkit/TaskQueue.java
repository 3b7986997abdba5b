// Stand-in server part, not in Paper: the tasks of one scheduler, run on the main thread when their tick comes.
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class TaskQueue {
    private final List<Task> tasks = new ArrayList<>();
    private boolean retired;

    public final class Task implements ScheduledTask {
        private final Plugin plugin;
        private final Consumer<ScheduledTask> body;
        private final Runnable retiredCallback;
        private final long period;
        private long nextTick;
        private boolean cancelled;

        Task(Plugin plugin, Consumer<ScheduledTask> body, Runnable retiredCallback, long delay, long period) {
            this.plugin = plugin;
            this.body = body;
            this.retiredCallback = retiredCallback;
            this.period = period;
            this.nextTick = Bukkit.getServer().getCurrentTick() + Math.max(1, delay);
        }

        @Override
        public Plugin getOwningPlugin() { return plugin; }

        @Override
        public boolean isRepeatingTask() { return period > 0; }

        @Override
        public boolean isCancelled() { return cancelled; }

        @Override
        public CancelledState cancel() {
            if (cancelled) return CancelledState.CANCELLED_ALREADY;
            cancelled = true;
            return CancelledState.CANCELLED_BY_CALLER;
        }
    }

    /** Queues a task; null when the queue's entity is gone. */
    public Task schedule(Plugin plugin, Consumer<ScheduledTask> body, Runnable retiredCallback, long delay, long period) {
        if (retired) return null;
        if (delay < 1 || period == 0 || period < -1) throw new IllegalArgumentException("Delay and period must be at least 1 tick");
        Task task = new Task(plugin, body, retiredCallback, delay, period);
        tasks.add(task);
        return task;
    }

    /** Runs the tasks that are due at this tick. */
    public void tick(long now) {
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextTick > now) continue;
            try {
                task.body.accept(task);
            } catch (Throwable e) {
                Bukkit.getServer().print("[WARN] Task of " + (task.plugin != null ? task.plugin.getName() : "?") + " threw " + e);
                e.printStackTrace(System.out);
            }
            if (task.period > 0) task.nextTick = now + task.period;
            else task.cancelled = true;
        }
        tasks.removeIf(t -> t.cancelled);
    }

    public void cancelTasks(Plugin plugin) {
        for (Task task : tasks) if (task.plugin == plugin) task.cancelled = true;
        tasks.removeIf(t -> t.cancelled);
    }

    /** The entity is gone: its tasks end, their retired callbacks run, and no more are taken until revived. */
    public void retire() {
        if (retired) return;
        retired = true;
        for (Task task : tasks) if (!task.cancelled && task.retiredCallback != null) task.retiredCallback.run();
        tasks.clear();
    }

    /** The entity is back in the world (its chunk loaded again). */
    public void revive() { retired = false; }

    public boolean isRetired() { return retired; }

    public int size() { return tasks.size(); }
}
