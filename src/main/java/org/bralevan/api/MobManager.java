/*
 * Contract for looking up mob definitions by id and spawning them at a location, with or without
 * an explicit level. It also covers asking whether an entity is a tracked mob and reading that
 * mob's id, level and instance.
 */
package org.bralevan.api;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;

import org.bralevan.mob.MobDefinition;
import org.bralevan.mob.MobInstance;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Interface describing the contract for mob management.
 */
public interface MobManager {

    /**
     * Returns an empty Optional when no definition has that id, instead of null.
     */
    Optional<MobDefinition> getMob(String id);

    Map<String, MobDefinition> getAllMobs();

    MobInstance spawnMob(String mobId, Location location, int level);

    /**
     * Overload that leaves the level unspecified.
     */
    MobInstance spawnMob(String mobId, Location location);

    boolean isAxoMob(Entity entity);

    String getMobId(Entity entity);

    int getMobLevel(Entity entity);

    Optional<MobInstance> getMobInstance(Entity entity);

    Collection<MobInstance> getActiveMobs();

    int getActiveMobCount();
}
