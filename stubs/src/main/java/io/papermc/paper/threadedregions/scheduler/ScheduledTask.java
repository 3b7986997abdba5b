// Stand-in for Paper's ScheduledTask, written for AxoMobs' calls.
package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.plugin.Plugin;

public interface ScheduledTask {
    enum CancelledState { CANCELLED_BY_CALLER, CANCELLED_ALREADY, RUNNING, ALREADY_EXECUTED, NEXT_RUNS_CANCELLED, NEXT_RUNS_CANCELLED_ALREADY }

    Plugin getOwningPlugin();

    boolean isRepeatingTask();

    CancelledState cancel();

    boolean isCancelled();
}
