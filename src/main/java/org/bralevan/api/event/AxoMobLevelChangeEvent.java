/*
 * Cancellable Bukkit event holding a mob with its level before and after a proposed change. Both
 * levels are fixed when the event is built, so listeners can only veto the change through the
 * cancelled flag.
 */
package org.bralevan.api.event;

import org.bralevan.mob.MobInstance;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AxoMobLevelChangeEvent extends Event implements Cancellable {

    /**
     * Shared by all instances; Bukkit looks it up through the static getHandlerList.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final MobInstance mobInstance;
    private final int oldLevel;
    private final int newLevel;
    private boolean cancelled = false;

    public AxoMobLevelChangeEvent(MobInstance mobInstance, int oldLevel, int newLevel) {
        this.mobInstance = mobInstance;
        this.oldLevel = oldLevel;
        this.newLevel = newLevel;
    }

    public MobInstance getMobInstance() { return mobInstance; }
    public int getOldLevel() { return oldLevel; }
    public int getNewLevel() { return newLevel; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
