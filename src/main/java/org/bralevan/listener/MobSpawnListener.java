/*
 * Intercepts natural creature spawns in two stages. First, a matching custom definition may win a
 * chance roll; the vanilla spawn is then cancelled and the mob factory spawns the custom mob at
 * that spot. Otherwise, if vanilla leveling is on, the entity is tagged in its persistent data and
 * given level-scaled attributes and full health. It is then wrapped in a MobInstance and tracked,
 * with leash, name tag and hologram set up. Removing a tracked mob for any cause but chunk unload
 * tears down its display, bar, generator, spawn-manager, cooldown and leash state, then untracks
 * it.
 */
package org.bralevan.listener;

import java.util.Map;

import org.bralevan.AxoMobs;
import org.bralevan.level.LevelScaler;
import org.bralevan.mob.MobDefinition;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.Keys;
import org.bralevan.util.NumberUtil;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Boss;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Golem;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityRemoveEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * Handles custom mob spawning and cleanup.
 */
public class MobSpawnListener implements Listener {

    private final AxoMobs plugin;

    public MobSpawnListener(AxoMobs plugin) {
        this.plugin = plugin;
    }

    // ── Custom Replacement and Vanilla Leveling (HIGH priority) ───────────────
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onCreatureSpawn(CreatureSpawnEvent event) {
        LivingEntity entity = event.getEntity();

        // Skip players and armor stands immediately
        if (entity instanceof Player || entity instanceof ArmorStand) {
            return;
        }

        // Prevent recursion if spawning custom template
        if (plugin.getMobFactory().isCreatingCustomMob()) {
            // The factory's own spawn raises this event too. Without this check, the custom mob
            // would be rolled against the templates again and could be replaced in turn.
            return;
        }

        // Skip entities already marked as mobs
        PersistentDataContainer pdc = entity.getPersistentDataContainer();
        // The vanilla path below sets this key, so an entity seen again is not scaled twice.
        if (pdc.has(Keys.mob(), PersistentDataType.BOOLEAN)) {
            return;
        }

        // 1. Check if this entity matches any active Custom Mob Spawn template
        for (MobDefinition customDef : plugin.getMobRegistry().getAll().values()) {
            // Definitions are tried in registry order, and the first whose roll succeeds wins.
            // Math.random() * 100.0 lies in [0, 100), so a chance of 25 replaces about a quarter
            // of matching spawns, 100 replaces all of them, and 0 or less opts the definition out.
            if (customDef.getSpawnChance() > 0 && isCompatibleType(customDef.getType(), entity.getType())) {
                // Roll chance
                if (Math.random() * 100.0 <= customDef.getSpawnChance()) {
                    // Replace with custom mob!
                    event.setCancelled(true);

                    // Compute custom level
                    int lvl = (customDef.getLevelConfig() != null && customDef.getLevelConfig().isEnabled())
                            ? NumberUtil.randomRange(customDef.getLevelConfig().getMin(), customDef.getLevelConfig().getMax())
                            : plugin.getConfigManager().getVanillaMobLevel(entity.getLocation());

                    // The level is drawn from the definition's min..max range when its level
                    // config is enabled, and otherwise from the location-based vanilla level.
                    plugin.getMobFactory().spawnMob(customDef, entity.getLocation(), lvl);
                    return;
                }
            }
        }

        // 2. Vanilla leveling logic
        if (!plugin.getConfigManager().isVanillaLevelingEnabled()) {
            return;
        }

        // Check if this is a hostile monster, golem, boss, or passive mob (depending on config)
        if (!(entity instanceof Monster) && !(entity instanceof Golem) && !(entity instanceof Boss)) {
            if (!plugin.getConfigManager().isLevelPassiveMobs()) {
                // Anything that is not a Monster, Golem or Boss counts as passive and is leveled
                // only when the config allows it.
                return;
            }
        }

        int level = plugin.getConfigManager().getVanillaMobLevel(entity.getLocation());

        // Store PDC markers
        pdc.set(Keys.mob(), PersistentDataType.BOOLEAN, true);
        // The level is stored with the marker in the entity's persistent data.
        pdc.set(Keys.level(), PersistentDataType.INTEGER, level);

        // Create a temporary virtual MobDefinition representing this vanilla mob
        // so we can reuse LevelScaler utility!
        String formattedName = TextUtil.formatName(entity.getType().name());
        // The temporary definition carries the configured vanilla scaling, so LevelScaler applies
        // the same formulas it uses for custom mobs.
        MobDefinition vanillaDef = MobDefinition.createVanilla(
                entity.getType(),
                formattedName,
                plugin.getConfigManager().getVanillaScaling()
        );

        // Compute scaled attributes based on level
        Map<Attribute, Double> scaled = LevelScaler.scaleAttributes(vanillaDef, level);

        // Apply scaled attributes to the natural spawned entity
        for (Map.Entry<Attribute, Double> entry : scaled.entrySet()) {
            AttributeInstance attr = entity.getAttribute(entry.getKey());
            if (attr != null) {
                // Attributes this entity type lacks come back null and are skipped.
                attr.setBaseValue(entry.getValue());
            }
        }

        // Reset to max health
        AttributeInstance healthAttr = entity.getAttribute(Attribute.MAX_HEALTH);
        if (healthAttr != null) {
            // Raising max health leaves current health unchanged, so health is reset to the new
            // maximum. Without this, a scaled mob would spawn partly hurt.
            entity.setHealth(healthAttr.getValue());
        }

        // Instantiate and track
        MobInstance instance = new MobInstance(vanillaDef, entity.getUniqueId(), level);
        instance.updateHealth(entity.getHealth(), healthAttr != null ? healthAttr.getValue() : entity.getHealth());

        plugin.getMobTracker().track(instance);

        // Check Leash Task registry
        if (plugin.getLeashTask() != null) {
            // The leash task is optional and is null-checked both here and on removal.
            plugin.getLeashTask().startFor(instance);
        }

        // Name tags & Holograms
        String format = plugin.getConfigManager().getDisplayFormat();
        entity.customName(TextUtil.parse(format, instance.getPlaceholders()));
        entity.setCustomNameVisible(true);

        if (plugin.getConfigManager().isDisplayEnabled()) {
            // The hologram is created on the entity's scheduler rather than inline in the spawn
            // event.
            TaskUtil.runEntityTask(plugin, entity, () -> plugin.getDisplayManager().createDisplay(instance));
        }
    }

    private boolean isCompatibleType(EntityType customType, EntityType vanillaType) {
        // A null type on either side never matches.
        if (customType == null || vanillaType == null) return false;
        if (customType == vanillaType) return true;

        // Allow zombie and skeleton variants to match
        if (customType == EntityType.ZOMBIE) {
            // The match is one-way: a ZOMBIE template also takes husks, drowned and zombie
            // villagers, and a SKELETON template takes strays and wither skeletons. A HUSK
            // template, though, matches only husks.
            return vanillaType == EntityType.HUSK ||
                   vanillaType == EntityType.DROWNED ||
                   vanillaType == EntityType.ZOMBIE_VILLAGER;
        }
        if (customType == EntityType.SKELETON) {
            return vanillaType == EntityType.STRAY ||
                   vanillaType == EntityType.WITHER_SKELETON;
        }
        return false;
    }

    // ── Removal cleanup ───────────────────────────────────────────────────────
    @EventHandler
    public void onEntityRemove(EntityRemoveEvent event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof LivingEntity)) return;

        MobInstance mob = plugin.getMobTracker().get(entity.getUniqueId());
        if (mob == null) return;

        EntityRemoveEvent.Cause cause = event.getCause();

        // 1. Keep tracking on chunk unload
        if (cause == EntityRemoveEvent.Cause.UNLOAD) {
            // On chunk unload the instance stays tracked, and its display and bar are kept.
            return;
        }

        // 2. Standard cleanup for any other removal
        plugin.getDisplayManager().removeDisplay(entity.getUniqueId());
        plugin.getBossBarManager().removeBar(entity.getUniqueId());
        plugin.getGeneratorManager().onGeneratedMobRemoved(entity.getUniqueId());
        plugin.getRandomSpawnManager().onMobRemoved(entity.getUniqueId());
        // Cooldowns keyed by this UUID are cleared so they do not outlive the entity.
        plugin.getAbilityExecutor().clearCooldowns(entity.getUniqueId());

        if (plugin.getLeashTask() != null) {
            plugin.getLeashTask().stopFor(entity.getUniqueId());
        }

        plugin.getMobTracker().untrack(entity.getUniqueId());
    }
}
