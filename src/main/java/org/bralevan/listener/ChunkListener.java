/*
 * Rebuilds tracking for plugin mobs when their chunks load, reading the level, phase and generator
 * tags stored on each entity. Each mob becomes a MobInstance, or a BossInstance for boss
 * definitions, and is registered with the tracker and, where relevant, with its generator. Its
 * leash, display and boss bar tasks are then started. Mobs that are already tracked only get those
 * tasks restarted. Hologram-tagged entities unknown to the hologram manager are removed.
 * restoreAlreadyLoadedChunks covers chunks loaded before the listener existed by scheduling each
 * chunk on the task for its location.
 */
package org.bralevan.listener;

import org.bralevan.AxoMobs;
import org.bralevan.boss.BossInstance;
import org.bralevan.generator.GeneratorTask;
import org.bralevan.mob.MobDefinition;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.Keys;
import org.bralevan.util.TaskUtil;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class ChunkListener
implements Listener {
    private final AxoMobs plugin;

    public ChunkListener(AxoMobs plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChunkLoad(ChunkLoadEvent event) {
        this.restoreChunkEntities(event.getChunk());
    }

    public void restoreAlreadyLoadedChunks() {
        for (World world : Bukkit.getWorlds()) {
            for (Chunk chunk : world.getLoadedChunks()) {
                final int chunkX = chunk.getX();
                final int chunkZ = chunk.getZ();
                // The chunk's corner block picks the scheduler region. Shifting by 4 multiplies by
                // 16, so chunk x 3 becomes block 48.
                Location location = new Location(world, chunkX << 4, world.getMinHeight(), chunkZ << 4);
                TaskUtil.runLocationTask(this.plugin, location, () -> {
                    // The chunk is rechecked by coordinates because it may have unloaded between
                    // scheduling and running.
                    if (world.isChunkLoaded(chunkX, chunkZ)) {
                        this.restoreChunkEntities(world.getChunkAt(chunkX, chunkZ));
                    }
                });
            }
        }
    }

    private void restoreChunkEntities(Chunk chunk) {
        for (Entity entity : chunk.getEntities()) {
            String mobId;
            PersistentDataContainer pdc = entity.getPersistentDataContainer();
            // A hologram-tagged entity that the hologram manager doesn't list is removed, so it
            // doesn't remain in the world.
            if (pdc.has(Keys.hologram(), PersistentDataType.BOOLEAN) && !this.plugin.getHologramManager().isRegisteredHologramEntity(entity.getUniqueId())) {
                entity.remove();
                continue;
            }
            MobInstance tracked = this.plugin.getMobTracker().get(entity.getUniqueId());
            if (tracked != null) {
                // Paper retires an entity's tasks when its chunk unloads: the tracked mob's timers start again
                this.startMobTasks(tracked);
                continue;
            }
            // Skips entities that aren't living, are already known as AxoMobs, lack the mob tag,
            // or have no id. mobId is assigned inside this condition.
            if (!(entity instanceof LivingEntity living) || this.plugin.getMobTracker().isAxoMob(entity.getUniqueId()) || !pdc.has(Keys.mob(), PersistentDataType.BOOLEAN) || (mobId = pdc.get(Keys.mobId(), PersistentDataType.STRING)) == null) continue;
            MobDefinition def = this.plugin.getMobRegistry().getAny(mobId);
            // An id with no matching definition leaves the entity in place but untracked.
            if (def == null) continue;
            Integer levelTag = pdc.get(Keys.level(), PersistentDataType.INTEGER);
            // A missing level tag means level 1, which LevelScaler leaves unscaled.
            int level = levelTag != null ? levelTag : 1;
            MobInstance instance = def.isBoss() ? new BossInstance(def, entity.getUniqueId(), level) : new MobInstance(def, entity.getUniqueId(), level);
            Integer phaseTag = pdc.get(Keys.phase(), PersistentDataType.INTEGER);
            if (phaseTag != null) {
                instance.setCurrentPhase(phaseTag);
            }
            String generatorIdTag = pdc.get(Keys.generator(), PersistentDataType.STRING);
            if (generatorIdTag != null) {
                // The generator id is kept even when no such generator is registered. The mob
                // joins a generator's tracking only if that generator currently exists.
                instance.setGeneratorId(generatorIdTag);
                GeneratorTask generatorTask = this.plugin.getGeneratorManager().getGenerators().get(generatorIdTag);
                if (generatorTask != null) {
                    this.plugin.getGeneratorManager().trackGeneratedMob(instance, generatorTask);
                }
            }
            AttributeInstance attr = living.getAttribute(Attribute.MAX_HEALTH);
            // Without a max-health attribute, current health stands in as the maximum, so the mob
            // reads as full health.
            instance.updateHealth(living.getHealth(), attr != null ? attr.getValue() : living.getHealth());
            this.plugin.getMobTracker().track(instance);
            this.startMobTasks(instance);
        }
    }

    private void startMobTasks(MobInstance instance) {
        MobDefinition def = instance.getDefinition();
        // The leash step is skipped when the plugin has no leash task.
        if (this.plugin.getLeashTask() != null) {
            this.plugin.getLeashTask().startFor(instance);
        }
        if (this.plugin.getConfigManager().isDisplayEnabled() && def.getDisplayConfig() != null) {
            this.plugin.getDisplayManager().restoreDisplay(instance);
        }
        // A boss bar needs both the global setting and an enabled bar config on the definition.
        if (!this.plugin.getConfigManager().isBossbarEnabled() || def.getBossBarConfig() == null || !def.getBossBarConfig().isEnabled()) return;
        this.plugin.getBossBarManager().createBar(instance);
    }
}
