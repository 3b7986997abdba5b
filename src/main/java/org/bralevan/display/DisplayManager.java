/*
 * Keeps a floating text label above each tracked mob by spawning a TextDisplay that rides the mob
 * as a passenger and is tagged with a persistent flag so it can be found again later. The public
 * create, restore and update calls hand their work to the mob's entity task through TaskUtil.
 * Three concurrent maps keyed by mob UUID hold the shared state: the display UUID, the last text
 * sent and the repeating refresh task, and removeDisplay clears all three for a mob. Each refresh
 * rebuilds the text from the configured format and only writes it when it changed, and tears
 * tracking down once the mob is dead or its display cannot be found.
 */
package org.bralevan.display;

import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.Keys;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.Display;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class DisplayManager {

    private final AxoMobs plugin;
    /**
     * A key here means the mob currently has a label; the value is the display entity's UUID.
     */
    private final Map<UUID, UUID> mobToDisplay = new ConcurrentHashMap<>();
    /**
     * Last text written to each display, so unchanged text is not sent again.
     */
    private final Map<UUID, Component> lastTextMap = new ConcurrentHashMap<>();
    /**
     * At most one refresh timer per mob, because startUpdateTask cancels any earlier one first.
     */
    private final Map<UUID, TaskUtil.CancelableTask> updateTasks = new ConcurrentHashMap<>();

    public DisplayManager(AxoMobs plugin) {
        this.plugin = plugin;
    }

    /**
     * Does nothing; displays are created per mob through createDisplay or restoreDisplay.
     */
    public void start() {
    }

    public void createDisplay(MobInstance mob) {
        LivingEntity entity = mob.getEntity();
        if (entity == null) return;

        // The mob is read and changed only inside the entity task, not on the calling thread.
        TaskUtil.runEntityTask(plugin, entity, () -> createDisplayNow(mob, entity));
    }

    public void restoreDisplay(MobInstance mob) {
        LivingEntity entity = mob.getEntity();
        if (entity == null) return;

        TaskUtil.runEntityTask(plugin, entity, () -> restoreDisplayNow(mob, entity));
    }

    public void updateDisplay(MobInstance mob) {
        LivingEntity entity = mob.getEntity();
        if (entity == null) return;

        TaskUtil.runEntityTask(plugin, entity, () -> updateDisplayNow(mob, entity));
    }

    private void createDisplayNow(MobInstance mob, LivingEntity entity) {
        if (entity.isDead()) return;
        // An already tracked mob is refreshed instead of getting a second display, and its timer
        // is restarted.
        if (mobToDisplay.containsKey(mob.getEntityUuid())) {
            updateDisplayNow(mob, entity);
            startUpdateTask(mob, entity);
            return;
        }

        // Spawn point is half a block above the mob's height, e.g. a mob at y 64 with height 1.95
        // gets a label spawned at y 66.45.
        Location loc = entity.getLocation().add(0, entity.getHeight() + 0.5, 0);
        if (loc.getWorld() == null) return;
        Component text = buildDisplayText(mob);

        TextDisplay display = loc.getWorld().spawn(loc, TextDisplay.class, td -> {
            td.getPersistentDataContainer().set(Keys.display(), PersistentDataType.BOOLEAN, true);
            td.text(text);
            td.setBillboard(Display.Billboard.CENTER);
            // Alpha 0 gives a fully transparent background.
            td.setBackgroundColor(Color.fromARGB(0, 0, 0, 0));
            td.setSeeThrough(false);
            td.setShadowed(true);
            td.setAlignment(TextDisplay.TextAlignment.CENTER);

            // Apply translation (offset above mob)
            Vector3f translation = new Vector3f(0, 0.25f, 0);
            Quaternionf rotation = new Quaternionf();
            Vector3f scale = new Vector3f(1, 1, 1);
            // Lifts the text a further 0.25 in display space, with identity rotations and unit
            // scale.
            td.setTransformation(new Transformation(translation, rotation, scale, rotation));
        });

        // Riding as a passenger keeps the label attached to the mob.
        entity.addPassenger(display);
        mobToDisplay.put(mob.getEntityUuid(), display.getUniqueId());
        lastTextMap.put(mob.getEntityUuid(), text);
        startUpdateTask(mob, entity);
    }

    private void restoreDisplayNow(MobInstance mob, LivingEntity entity) {
        if (entity.isDead()) return;

        // Check if display already exists as passenger
        for (Entity passenger : entity.getPassengers()) {
            if (passenger instanceof TextDisplay td) {
                // The first passenger carrying the display flag is adopted, and its current text
                // seeds lastTextMap so the update only writes on change.
                if (td.getPersistentDataContainer().has(Keys.display(), PersistentDataType.BOOLEAN)) {
                    mobToDisplay.put(mob.getEntityUuid(), td.getUniqueId());
                    lastTextMap.put(mob.getEntityUuid(), td.text());
                    updateDisplayNow(mob, entity);
                    startUpdateTask(mob, entity);
                    return;
                }
            }
        }

        // No existing display found, create a new one
        createDisplayNow(mob, entity);
    }

    private void startUpdateTask(MobInstance mob, LivingEntity entity) {
        TaskUtil.CancelableTask oldTask = updateTasks.remove(mob.getEntityUuid());
        if (oldTask != null) {
            oldTask.cancel();
        }

        // Update display at configured interval
        int interval = Math.max(1, plugin.getConfigManager().getDisplayUpdateInterval());
        TaskUtil.CancelableTask task = TaskUtil.runEntityTaskTimer(plugin, entity,
                () -> updateDisplayNow(mob, entity),
                interval,
                interval
        );
        // With no task returned nothing is tracked, and the label changes only on explicit update
        // calls.
        if (task != null) {
            updateTasks.put(mob.getEntityUuid(), task);
        }
    }

    private void updateDisplayNow(MobInstance mob, LivingEntity entity) {
        if (entity.isDead()) {
            removeDisplay(mob.getEntityUuid());
            return;
        }

        UUID displayUuid = mobToDisplay.get(mob.getEntityUuid());
        if (displayUuid == null) return;

        // An entity that cannot be found comes back as null and falls into the cleanup branch.
        Entity displayEntity = Bukkit.getEntity(displayUuid);
        if (displayEntity instanceof TextDisplay display) {
            Component newText = buildDisplayText(mob);
            Component lastText = lastTextMap.get(mob.getEntityUuid());

            if (lastText == null || !newText.equals(lastText)) {
                display.text(newText);
                lastTextMap.put(mob.getEntityUuid(), newText);
            }
        } else {
            // Display entity is gone, clean up tracking and stop the update task
            removeDisplay(mob.getEntityUuid());
        }
    }

    /**
     * For an untracked mob each removal finds nothing and the method returns early.
     */
    public void removeDisplay(UUID mobUuid) {
        // Cancel update task
        TaskUtil.CancelableTask task = updateTasks.remove(mobUuid);
        if (task != null) {
            task.cancel();
        }

        UUID displayUuid = mobToDisplay.remove(mobUuid);
        lastTextMap.remove(mobUuid);
        if (displayUuid == null) return;

        Entity display = Bukkit.getEntity(displayUuid);
        if (display != null) {
            // Removal is queued on the display's own entity task.
            TaskUtil.runEntityTask(plugin, display, display::remove);
        }
    }

    public void cleanup() {
        // Cancel all update tasks
        for (TaskUtil.CancelableTask task : updateTasks.values()) {
            task.cancel();
        }
        updateTasks.clear();

        // Remove all displays
        for (UUID mobUuid : new HashSet<>(mobToDisplay.keySet())) {
            removeDisplay(mobUuid);
        }
    }

    private Component buildDisplayText(MobInstance mob) {
        // Fills the configured format with this mob's placeholders.
        return TextUtil.parse(plugin.getConfigManager().getDisplayFormat(), mob.getPlaceholders());
    }
}
