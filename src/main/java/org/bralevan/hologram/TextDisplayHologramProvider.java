/*
 * Shows each hologram as one TextDisplay entity, with all lines merged into a single component
 * separated by newlines. Two maps share the caller's id: locations is filled at once, holograms
 * only after the spawn task has run, so the entity UUID can be absent just after create. All
 * entity work is scheduled through TaskUtil on the location's or the entity's task.
 */
package org.bralevan.hologram;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.util.Keys;
import org.bralevan.util.TaskUtil;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.persistence.PersistentDataType;

public class TextDisplayHologramProvider implements HologramProvider {

    private final AxoMobs plugin;
    /**
     * Caller id to spawned entity UUID; isHologramEntity scans its values.
     */
    private final Map<UUID, UUID> holograms = new ConcurrentHashMap<>();
    /**
     * Caller id to the last known location, used to schedule work where the entity is; teleport
     * overwrites it.
     */
    private final Map<UUID, Location> locations = new ConcurrentHashMap<>();

    public TextDisplayHologramProvider(AxoMobs plugin) {
        this.plugin = plugin;
    }

    @Override
    public UUID create(Location location, List<Component> lines) {
        UUID id = UUID.randomUUID();
        // Without a world nothing is tracked, so the returned id is unknown to every other method.
        if (location == null || location.getWorld() == null) return id;

        Location safeLocation = location.clone();
        Component text = combineLines(lines);

        // Recorded before scheduling so that a remove issued before the task runs deletes the key
        // and the task then skips spawning.
        locations.put(id, safeLocation);

        TaskUtil.runLocationTask(plugin, safeLocation, () -> {
            if (!locations.containsKey(id) || safeLocation.getWorld() == null) return;

            TextDisplay display = safeLocation.getWorld().spawn(safeLocation, TextDisplay.class, td -> {
                td.text(text);
                td.setBillboard(Display.Billboard.CENTER);
                // Alpha 0 makes the background fully transparent.
                td.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
                td.setSeeThrough(false);
                td.setShadowed(true);
                td.setAlignment(TextDisplay.TextAlignment.CENTER);
                // Not persistent, so it is not saved with the chunk; the data flag marks the
                // entity as a hologram.
                td.setPersistent(false);
                td.getPersistentDataContainer().set(Keys.hologram(), PersistentDataType.BOOLEAN, true);
            });
            holograms.put(id, display.getUniqueId());
        });

        return id;
    }

    @Override
    public void update(UUID id, List<Component> lines) {
        UUID entityUuid = holograms.get(id);
        Location location = locations.get(id);
        // An update sent before the spawn task finishes is dropped, since holograms has no entry
        // yet.
        if (entityUuid == null || location == null || location.getWorld() == null) return;

        Component text = combineLines(lines);

        TaskUtil.runLocationTask(plugin, location, () -> {
            Entity entity = location.getWorld().getEntity(entityUuid);
            if (entity instanceof TextDisplay display) {
                display.text(text);
            }
        });
    }

    @Override
    public void remove(UUID id) {
        UUID entityUuid = holograms.remove(id);
        Location location = locations.remove(id);
        if (entityUuid == null || location == null || location.getWorld() == null) return;

        TaskUtil.runLocationTask(plugin, location, () -> {
            Entity entity = location.getWorld().getEntity(entityUuid);
            if (entity != null) {
                // The lookup runs on the location's task, then removal is rescheduled on the
                // entity's own task.
                TaskUtil.runEntityTask(plugin, entity, entity::remove);
            }
        });
    }

    @Override
    public void teleport(UUID id, Location destination) {
        if (destination == null || destination.getWorld() == null) return;

        UUID entityUuid = holograms.get(id);
        // The old location finds the entity where it still is; e.g. moving from A to B looks up at
        // A, while a later remove schedules at B.
        Location oldLocation = locations.put(id, destination.clone());
        if (entityUuid == null || oldLocation == null || oldLocation.getWorld() == null) return;

        TaskUtil.runLocationTask(plugin, oldLocation, () -> {
            Entity entity = oldLocation.getWorld().getEntity(entityUuid);
            if (entity != null) {
                TaskUtil.runEntityTask(plugin, entity, () -> entity.teleportAsync(destination));
            }
        });
    }

    @Override
    public void removeAll() {
        // Iterates over a copy because remove changes the map; using locations also cancels spawns
        // still pending.
        for (UUID id : new HashSet<>(locations.keySet())) {
            remove(id);
        }
    }

    @Override
    public boolean isHologramEntity(UUID entityUuid) {
        return holograms.containsValue(entityUuid);
    }

    @Override
    public String getName() {
        return "TextDisplay";
    }

    private Component combineLines(List<Component> lines) {
        if (lines == null || lines.isEmpty()) return Component.empty();
        // For lines [A, B, C] the result is A, newline, B, newline, C.
        Component result = lines.get(0);
        for (int i = 1; i < lines.size(); i++) {
            result = result.append(Component.newline()).append(lines.get(i));
        }
        return result;
    }
}
