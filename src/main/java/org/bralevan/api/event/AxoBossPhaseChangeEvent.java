/*
 * Cancellable Bukkit event holding a boss and the phase it would move from and to.
 * BossPhaseManager fires it before applying a phase, and a cancelled event makes that phase get
 * skipped.
 */
package org.bralevan.api.event;

import org.bralevan.boss.BossInstance;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AxoBossPhaseChangeEvent extends Event implements Cancellable {

    /**
     * Shared by every instance of this event type; both handler accessors must return this same
     * list for Bukkit to find the listeners.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final BossInstance bossInstance;
    private final int oldPhase;
    private final int newPhase;
    /**
     * Starts false; a listener sets it to true to veto the transition.
     */
    private boolean cancelled = false;

    public AxoBossPhaseChangeEvent(BossInstance bossInstance, int oldPhase, int newPhase) {
        this.bossInstance = bossInstance;
        this.oldPhase = oldPhase;
        this.newPhase = newPhase;
    }

    public BossInstance getBossInstance() { return bossInstance; }
    public int getOldPhase() { return oldPhase; }
    public int getNewPhase() { return newPhase; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
