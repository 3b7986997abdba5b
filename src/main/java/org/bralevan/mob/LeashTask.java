package org.bralevan.mob;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bralevan.AxoMobs;
import org.bralevan.generator.GeneratorDefinition;
import org.bralevan.generator.GeneratorTask;
import org.bralevan.util.TaskUtil;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.util.Vector;

/**
 * Manages leashing behavior for spawned mobs.
 * <p>
 * Periodically checks all mobs against their leash distance and spawn origin.
 * When a mob wanders too far, applies the configured leash action (TELEPORT, PULL, RESET).
 * Supports both per-mob leash settings and generator-level leash defaults.
 * Uses per-entity tasks for entity-safe execution.
 * </p>
 */
public class LeashTask {
    private final AxoMobs plugin;
    /**
     * At most one repeating task per mob UUID.
     */
    private final Map<UUID, TaskUtil.CancelableTask> tasks = new ConcurrentHashMap<>();

    public LeashTask(AxoMobs plugin) { this.plugin = plugin; }

    /** Start tracking leash behavior for all existing mobs. */
    public void start() {
        for (MobInstance instance : plugin.getMobTracker().getAll()) {
            startFor(instance);
        }
    }

    /** Start leash tracking for a single mob instance (schedules on entity's thread). */
    public void startFor(MobInstance instance) {
        LivingEntity entity = instance.getEntity();
        if (entity == null) return;
        TaskUtil.runEntityTask(plugin, entity, () -> startForNow(instance, entity));
    }

    /** Internal: must already be on the entity's thread. */
    private void startForNow(MobInstance instance, LivingEntity entity) {
        // Any existing task is cancelled first, so restarting tracking for a mob never leaves two
        // timers running.
        TaskUtil.CancelableTask old = tasks.remove(instance.getEntityUuid());
        if (old != null) old.cancel();
        // Runs after 20 ticks and then every 20 ticks, about once a second. A null task leaves the
        // mob untracked.
        TaskUtil.CancelableTask task = TaskUtil.runEntityTaskTimer(plugin, entity, () -> tick(instance, entity), 20L, 20L);
        if (task != null) tasks.put(instance.getEntityUuid(), task);
    }

    /** Core tick logic: check distance and apply leash action if needed. */
    private void tick(MobInstance instance, LivingEntity entity) {
        // A dead entity stops its own timer.
        if (entity.isDead()) { stopFor(instance.getEntityUuid()); return; }
        double leashDistance = instance.getDefinition().getLeashDistance();
        String leashAction = instance.getDefinition().getLeashAction();
        Location origin = instance.getSpawnOrigin();
        // Generator leash settings apply only when the mob's own leash distance is 0 or less. The
        // generator's origin is used only if the mob has none.
        if (leashDistance <= 0 && instance.getGeneratorId() != null) {
            GeneratorTask generatorTask = plugin.getGeneratorManager().getGenerators().get(instance.getGeneratorId());
            if (generatorTask != null) {
                GeneratorDefinition generator = generatorTask.getDefinition();
                if (generator != null && generator.getLeashDistance() > 0) {
                    leashDistance = generator.getLeashDistance();
                    leashAction = generator.getLeashAction() != null ? generator.getLeashAction() : "TELEPORT";
                    if (origin == null) origin = generator.getLocation();
                }
            }
        }
        // When the mob and its origin are in different worlds, no action is taken.
        if (leashDistance <= 0 || origin == null || origin.getWorld() == null
                || entity.getWorld() == null || !entity.getWorld().getUID().equals(origin.getWorld().getUID())) return;
        double distanceSquared = entity.getLocation().distanceSquared(origin);
        // Squared distances avoid a square root, for example a leash of 16 compares against 256.
        // The origin is passed as a copy.
        if (distanceSquared > leashDistance * leashDistance) applyLeashAction(entity, origin.clone(), leashAction);
    }

    private void applyLeashAction(LivingEntity entity, Location origin, String action) {
        // A null or unrecognised action is handled as TELEPORT.
        switch (action == null ? "TELEPORT" : action.toUpperCase()) {
            case "PULL" -> {
                // This pulls toward the origin at 1.1 horizontally, with Y fixed at 0.3.
                Vector direction = origin.toVector().subtract(entity.getLocation().toVector()).normalize().multiply(1.1);
                direction.setY(0.3);
                entity.setVelocity(direction);
            }
            case "RESET" -> {
                entity.teleportAsync(origin);
                // RESET also restores the mob to full max health.
                if (entity.getAttribute(Attribute.MAX_HEALTH) != null) entity.setHealth(entity.getAttribute(Attribute.MAX_HEALTH).getValue());
                spawnParticle(origin, Particle.SMOKE, 20);
            }
            default -> {
                entity.teleportAsync(origin);
                spawnParticle(origin, Particle.WITCH, 15);
            }
        }
    }

    private void spawnParticle(Location location, Particle particle, int count) {
        TaskUtil.runLocationTask(plugin, location, () -> {
            if (location.getWorld() != null) {
                // Particles spawn one block above the origin, on the task for that location.
                location.getWorld().spawnParticle(particle, location.clone().add(0, 1, 0), count, 0.3, 0.5, 0.3, 0.05);
            }
        });
    }

    /** Stop leash tracking for a specific mob by UUID. */
    public void stopFor(UUID mobUuid) {
        TaskUtil.CancelableTask task = tasks.remove(mobUuid);
        if (task != null) task.cancel();
    }

    /** Stop all leash tracking tasks. */
    public void stop() {
        tasks.values().forEach(TaskUtil.CancelableTask::cancel);
        tasks.clear();
    }
}
