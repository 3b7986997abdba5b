// Stand-in for Bukkit's EntityRemoveEvent (Paper API), written for AxoMobs' calls.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EntityRemoveEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    public enum Cause { DEATH, DESPAWN, DROP, ENTER_BLOCK, EXPLODE, HIT, MERGE, OUT_OF_WORLD, PICKUP, PLAYER_QUIT, PLUGIN, TRANSFORMATION, UNLOAD }

    private final Entity entity;
    private final Cause cause;

    public EntityRemoveEvent(Entity entity, Cause cause) {
        this.entity = entity;
        this.cause = cause;
    }

    public Entity getEntity() { return entity; }
    public Cause getCause() { return cause; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }
}
