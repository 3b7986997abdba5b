/*
 * Turns a MobDefinition into a live entity and registers it with the plugin's runtime services.
 * spawnMob picks the level and spawns the entity while a per-thread flag is raised, so code on
 * that thread can ask isCreatingCustomMob during the spawn. It then tags the entity's persistent
 * data, applies scaled attributes, full health and equipment, wraps the entity in a MobInstance or
 * BossInstance, and tracks it. A cancellable spawn event follows. Only a spawn that survives it
 * gets a model, display, boss bar, broadcast and spawn abilities. On Folia, a call from a thread
 * that does not own the region is rescheduled and returns null, so null does not always mean
 * failure.
 */
package org.bralevan.mob;

import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.api.event.AxoMobSpawnEvent;
import org.bralevan.boss.BossInstance;
import org.bralevan.equipment.EquipmentApplier;
import org.bralevan.integration.ModelEngineHook;
import org.bralevan.level.LevelScaler;
import org.bralevan.util.Keys;
import org.bralevan.util.NumberUtil;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class MobFactory {
    private final AxoMobs plugin;
    private final EquipmentApplier equipmentApplier;
    /**
     * Raised only while spawnEntity runs inside spawnMob. Being per-thread keeps spawns on
     * different region threads from seeing each other's flag.
     */
    private final ThreadLocal<Boolean> creatingCustomMob = new ThreadLocal<>();

    public MobFactory(AxoMobs plugin) {
        this.plugin = plugin;
        this.equipmentApplier = new EquipmentApplier(plugin);
    }

    /**
     * Returns null for a null definition, location or world, when rescheduled onto another region
     * thread, or when the spawn event is cancelled.
     */
    public MobInstance spawnMob(MobDefinition definition, Location location, int level) {
        if (definition == null || location == null || location.getWorld() == null) return null;

        // Folia: ensure spawning happens on the correct region thread
        if (TaskUtil.isFolia() && !Bukkit.isOwnedByCurrentRegion(location)) {
            // Location is mutable, so the scheduled task gets its own copy. The instance returned
            // by that later call is discarded.
            Location safeLocation = location.clone();
            TaskUtil.runLocationTask(plugin, safeLocation, () -> spawnMob(definition, safeLocation, level));
            return null;
        }

        // Determine level: use provided level if > 0, otherwise use configured level range
        int finalLevel = level;
        // If levels are enabled, a level of 0 or less is drawn from the configured range, and a
        // level below min is raised to min. A level above max is kept. For example, with min 5 and
        // max 10, a request for 3 gives 5 and a request for 15 gives 15. If levels are disabled, 0
        // or less becomes 1.
        if (definition.getLevelConfig() != null && definition.getLevelConfig().isEnabled()) {
            if (finalLevel <= 0) {
                // No level provided, use configured min/max
                int min = definition.getLevelConfig().getMin();
                int max = definition.getLevelConfig().getMax();
                finalLevel = NumberUtil.randomRange(min, max);
            } else if (finalLevel < definition.getLevelConfig().getMin()) {
                finalLevel = definition.getLevelConfig().getMin();
            }
        } else if (finalLevel <= 0) {
            finalLevel = 1;
        }

        // The previous value is remembered so that a re-entrant spawnMob on the same thread leaves
        // the outer flag set. The outermost call removes the value instead of storing false.
        boolean wasCreatingCustomMob = Boolean.TRUE.equals(this.creatingCustomMob.get());
        this.creatingCustomMob.set(true);
        LivingEntity entity;
        try {
            // The definition's type must spawn a living entity, or this cast throws
            // ClassCastException. The finally block still restores the flag in that case.
            entity = (LivingEntity) location.getWorld().spawnEntity(location, definition.getType());
        } finally {
            if (wasCreatingCustomMob) {
                this.creatingCustomMob.set(true);
            } else {
                this.creatingCustomMob.remove();
            }
        }

        // PDC tags
        entity.setPersistent(plugin.getConfigManager().isCustomMobPersistenceEnabled());
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        pdc.set(Keys.mob(), PersistentDataType.BOOLEAN, true);
        pdc.set(Keys.mobId(), PersistentDataType.STRING, definition.getId());
        pdc.set(Keys.level(), PersistentDataType.INTEGER, finalLevel);
        pdc.set(Keys.boss(), PersistentDataType.BOOLEAN, definition.isBoss());
        // This random id is separate from the entity's own UUID. The boss phase always starts at
        // 1.
        pdc.set(Keys.uniqueId(), PersistentDataType.STRING, UUID.randomUUID().toString());
        pdc.set(Keys.phase(), PersistentDataType.INTEGER, 1);

        // Apply level-scaled attributes
        Map<Attribute, Double> scaledAttributes =
            LevelScaler.scaleAttributes(definition, finalLevel);
        // Base values are replaced before health is set, so the entity starts at the scaled
        // maximum. For example, a scaled max health of 40 gives health 40, not the type's default.
        applyAttributes(entity, scaledAttributes);

        AttributeInstance healthAttr = entity.getAttribute(Attribute.MAX_HEALTH);
        if (healthAttr != null) {
            entity.setHealth(healthAttr.getValue());
        }

        // Apply equipment
        equipmentApplier.apply(entity, definition.getEquipmentConfig());

        // Create instance (BossInstance for bosses)
        MobInstance instance = definition.isBoss()
            ? new BossInstance(definition, entity.getUniqueId(), finalLevel)
            : new MobInstance(definition, entity.getUniqueId(), finalLevel);
        instance.setSpawnOrigin(location.clone());

        // Set current health
        instance.updateHealth(entity.getHealth(),
            healthAttr != null ? healthAttr.getValue() : entity.getHealth());

        // Display name
        if (definition.getDisplayConfig() != null && definition.getDisplayConfig().isShowName()) {
            String format = plugin.getConfigManager().getDisplayFormat();
            // The name uses the instance's placeholders, so this must come after the instance is
            // built.
            entity.customName(TextUtil.parse(format, instance.getPlaceholders()));
            entity.setCustomNameVisible(true);
        } else {
            entity.setCustomNameVisible(false);
        }

        // Track
        plugin.getMobTracker().track(instance);
        // Tracking and the leash start happen before the event fires, so the cancellation branch
        // below has to untrack the mob and remove the entity itself.
        if (plugin.getLeashTask() != null) {
            plugin.getLeashTask().startFor(instance);
        }

        // Fire spawn event
        AxoMobSpawnEvent event = new AxoMobSpawnEvent(instance);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            plugin.getMobTracker().untrack(entity.getUniqueId());
            entity.remove();
            return null;
        }

        // ModelEngine
        if (definition.getModelId() != null) {
            ModelEngineHook.applyModel(entity, definition.getModelId());
        }

        // Display
        if (plugin.getConfigManager().isDisplayEnabled() && definition.getDisplayConfig() != null) {
            plugin.getDisplayManager().createDisplay(instance);
        }

        // Boss bar
        if (plugin.getConfigManager().isBossbarEnabled() && definition.getBossBarConfig() != null) {
            plugin.getBossBarManager().createBar(instance);
        }

        // Boss spawn broadcast (global task)
        if (instance.isBoss() && definition.getSpawnBroadcast() != null) {
            Component msg = TextUtil.parse(definition.getSpawnBroadcast(), instance.getPlaceholders());
            // The message is built on the current thread and sent to the whole server through a
            // global task.
            TaskUtil.runGlobalTask(plugin, () -> Bukkit.getServer().sendMessage(msg));
        }

        // Trigger spawn abilities
        plugin.getAbilityExecutor().triggerAbilities(instance, null, TriggerType.SPAWN);

        return instance;
    }

    /**
     * True only on a thread that is currently inside spawnMob's spawnEntity call.
     */
    public boolean isCreatingCustomMob() {
        return Boolean.TRUE.equals(this.creatingCustomMob.get());
    }

    /**
     * Attributes the entity type lacks, where getAttribute returns null, are skipped. Setting the
     * base value leaves any modifiers applied on top of it.
     */
    private void applyAttributes(LivingEntity entity, Map<Attribute, Double> scaledAttributes) {
        for (Map.Entry<Attribute, Double> entry : scaledAttributes.entrySet()) {
            AttributeInstance attr = entity.getAttribute(entry.getKey());
            if (attr != null) {
                attr.setBaseValue(entry.getValue());
            }
        }
    }
}
