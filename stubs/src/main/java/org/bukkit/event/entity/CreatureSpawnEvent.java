// Stand-in for Bukkit's CreatureSpawnEvent (Paper API), written for AxoMobs' calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.CancellableEvent;

public class CreatureSpawnEvent extends CancellableEvent {
    /**
     * Only these six spawn reasons exist in this stub, while Bukkit's enum has many more.
     */
    public enum SpawnReason { NATURAL, CUSTOM, SPAWNER, SPAWNER_EGG, COMMAND, DEFAULT }

    private final LivingEntity entity;
    private final SpawnReason spawnReason;

    public CreatureSpawnEvent(LivingEntity entity, SpawnReason spawnReason) {
        this.entity = entity;
        this.spawnReason = spawnReason;
    }

    public LivingEntity getEntity() { return entity; }
    public org.bukkit.Location getLocation() { return entity.getLocation(); }
    public SpawnReason getSpawnReason() { return spawnReason; }
}
