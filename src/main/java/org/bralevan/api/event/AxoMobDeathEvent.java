/*
 * Bukkit event, not cancellable, announcing that a tracked mob died, along with the living entity
 * credited with the kill.
 */
package org.bralevan.api.event;

import org.bralevan.mob.MobInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.jetbrains.annotations.Nullable;

public class AxoMobDeathEvent extends Event {

    private static final HandlerList HANDLERS = new HandlerList();
    private final MobInstance mobInstance;
    /**
     * May be null, so listeners must check getKiller before they use it.
     */
    private final LivingEntity killer;

    public AxoMobDeathEvent(MobInstance mobInstance, @Nullable LivingEntity killer) {
        this.mobInstance = mobInstance;
        this.killer = killer;
    }

    public MobInstance getMobInstance() { return mobInstance; }
    @Nullable public LivingEntity getKiller() { return killer; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
