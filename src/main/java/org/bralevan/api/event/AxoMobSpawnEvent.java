/*
 * Cancellable Bukkit event that holds one MobInstance; the cancel flag starts false, and any
 * listener may set it for the firing code to check.
 */
package org.bralevan.api.event;

import org.bralevan.mob.MobInstance;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AxoMobSpawnEvent extends Event implements Cancellable {

    /**
     * getHandlers and getHandlerList both return this class-wide list, which Bukkit uses to find
     * this event's listeners.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final MobInstance mobInstance;
    private boolean cancelled = false;

    public AxoMobSpawnEvent(MobInstance mobInstance) {
        this.mobInstance = mobInstance;
    }

    public MobInstance getMobInstance() { return mobInstance; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
