/*
 * Cancellable Bukkit event describing damage to a tracked mob, with the damaging entity and the
 * amount. Every field except the cancelled flag is final, so listeners can veto the damage but not
 * change it.
 */
package org.bralevan.api.event;

import org.bralevan.mob.MobInstance;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AxoMobDamageEvent extends Event implements Cancellable {

    /**
     * One list shared by every instance, returned by both the instance and the static accessor.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final MobInstance mobInstance;
    private final Entity damager;
    private final double damage;
    private boolean cancelled = false;

    public AxoMobDamageEvent(MobInstance mobInstance, Entity damager, double damage) {
        this.mobInstance = mobInstance;
        this.damager = damager;
        this.damage = damage;
    }

    public MobInstance getMobInstance() { return mobInstance; }
    public Entity getDamager() { return damager; }
    public double getDamage() { return damage; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
