/*
 * Contract for hologram backends: create returns the UUID that callers later pass to update,
 * teleport and remove, while removeAll drops everything the backend tracks.
 */
package org.bralevan.hologram;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;

public interface HologramProvider {

    UUID create(Location location, List<Component> lines);

    void update(UUID id, List<Component> lines);

    void remove(UUID id);

    void teleport(UUID id, Location location);

    void removeAll();

    boolean isHologramEntity(UUID entityUuid);

    String getName();
}
