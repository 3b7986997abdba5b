/*
 * Tracks one spawned mob by binding a definition and level to a Bukkit entity UUID, along with its
 * spawn time, phase, origin and generator id. Health is not read from the entity; it is cached
 * from whatever updateHealth last received and then feeds the percent and placeholder methods. The
 * live entity is looked up by UUID on each call rather than held.
 */
package org.bralevan.mob;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

public class MobInstance {
    private final MobDefinition definition;
    private final UUID entityUuid;
    /**
     * A fresh random id made per instance, distinct from the entity UUID.
     */
    private final String uniqueId;
    private final int level;
    private final long spawnTime;
    /**
     * Volatile so reads from other threads see the latest write. Health values stay 0 until
     * updateHealth is first called.
     */
    private volatile double lastKnownHealth;
    private volatile double maxHealth;
    private volatile int currentPhase;
    private volatile Location spawnOrigin;
    private volatile String generatorId;

    public MobInstance(MobDefinition definition, UUID entityUuid, int level) {
        this.definition = definition;
        this.entityUuid = entityUuid;
        this.level = level;
        this.uniqueId = UUID.randomUUID().toString();
        this.spawnTime = System.currentTimeMillis();
        this.currentPhase = 1;
    }

    /**
     * The Location is cloned both when stored and when returned, so no caller can change the
     * stored origin.
     */
    public Location getSpawnOrigin() { return spawnOrigin == null ? null : spawnOrigin.clone(); }
    public void setSpawnOrigin(Location spawnOrigin) { this.spawnOrigin = spawnOrigin == null ? null : spawnOrigin.clone(); }

    public String getGeneratorId() { return generatorId; }
    public void setGeneratorId(String generatorId) { this.generatorId = generatorId; }

    public MobDefinition getDefinition() { return definition; }
    public UUID getEntityUuid() { return entityUuid; }
    public String getUniqueId() { return uniqueId; }
    public int getLevel() { return level; }
    public long getSpawnTime() { return spawnTime; }
    public boolean isBoss() { return definition.isBoss(); }
    public int getCurrentPhase() { return currentPhase; }
    public void setCurrentPhase(int phase) { this.currentPhase = phase; }

    /**
     * Gets the live LivingEntity from Bukkit, or null if gone/unloaded.
     */
    public LivingEntity getEntity() {
        // A lookup runs on every call; anything missing or not a LivingEntity yields null.
        Entity e = Bukkit.getEntity(entityUuid);
        return (e instanceof LivingEntity le) ? le : null;
    }

    public void updateHealth(double health, double maxHealth) {
        this.lastKnownHealth = health;
        this.maxHealth = maxHealth;
    }

    public double getLastKnownHealth() { return lastKnownHealth; }
    public double getMaxHealth() { return maxHealth; }

    public double getHealthPercent() {
        // Returns 0 before any health update so it never divides by zero; for example, 50 of 200
        // gives 25.0.
        if (maxHealth <= 0) return 0;
        return (lastKnownHealth / maxHealth) * 100.0;
    }

    public Map<String, String> getPlaceholders() {
        Map<String, String> placeholders = new HashMap<>();
        // A null name becomes an empty string so the map never holds null values.
        placeholders.put("name", definition.getName() != null ? definition.getName() : "");
        placeholders.put("level", String.valueOf(level));
        placeholders.put("health", TextUtil.formatNumber(lastKnownHealth));
        placeholders.put("max_health", TextUtil.formatNumber(maxHealth));
        return placeholders;
    }

}
