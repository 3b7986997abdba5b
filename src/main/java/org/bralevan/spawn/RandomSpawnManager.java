/*
 * Spawns configured custom mobs at random points around online players on a timer, and limits how
 * many mobs each player's spawns may have. reload cancels any running timer, rereads the
 * "random-spawn" section and starts a global repeating task. Each tick, that task schedules work
 * on every player's own thread, which picks a mob, a level and a probe point. It then hands off to
 * the probe location's thread to find ground and spawn. Two maps link each player to their mobs
 * and each mob back to its player. A player's count drops only when onMobRemoved is called for one
 * of their mobs.
 */
package org.bralevan.spawn;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bralevan.AxoMobs;
import org.bralevan.mob.MobDefinition;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.NumberUtil;
import org.bralevan.util.TaskUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class RandomSpawnManager {
    
    private final AxoMobs plugin;
    /**
     * Maps player UUID to the UUIDs of mobs spawned for them. The sets are concurrent because
     * location tasks add to them while onMobRemoved removes from them.
     */
    private final Map<UUID, Set<UUID>> spawnedByPlayer;
    /**
     * Reverse index, so onMobRemoved finds the owning player with a single lookup.
     */
    private final Map<UUID, UUID> spawningPlayerByMob;
    private SpawnConfig config;
    private TaskUtil.CancelableTask spawnTask;
    
    public RandomSpawnManager(AxoMobs plugin) {
        this.plugin = plugin;
        this.spawnedByPlayer = new ConcurrentHashMap<>();
        this.spawningPlayerByMob = new ConcurrentHashMap<>();
    }
    
    public void start() {
        reload();
    }
    
    public void reload() {
        // Cancelling first stops repeated reloads from leaving several timers running at once.
        if (spawnTask != null) spawnTask.cancel();
        config = SpawnConfig.fromConfig(plugin.getConfigManager().getConfig().getConfigurationSection("random-spawn"));
        
        if (config != null && config.isEnabled()) {
            spawnTask = TaskUtil.runGlobalTaskTimer(plugin, this::scheduleSpawnAttempts, 
                config.getIntervalTicks(), 
                config.getIntervalTicks());
            plugin.getLogger().info("Random spawn system started (interval: " + config.getIntervalTicks() + " ticks)");
        }
    }
    
    private void scheduleSpawnAttempts() {
        // With no mob ids there is nothing to pick from, so the whole tick is skipped.
        if (config.getMobIds() == null || config.getMobIds().isEmpty()) {
            return;
        }
        
        for (Player player : Bukkit.getOnlinePlayers()) {
            // Each player is handled on the thread that owns that player, so reading the player's
            // world and location happens there.
            TaskUtil.runEntityTask(plugin, player, () -> attemptSpawnForPlayer(player));
        }
    }
    
    private void attemptSpawnForPlayer(Player player) {
        if (!isConfiguredWorld(player.getWorld().getName())) {
            return;
        }
        
        Set<UUID> spawned = spawnedByPlayer.computeIfAbsent(
                player.getUniqueId(),
                ignored -> ConcurrentHashMap.newKeySet()
        );
        // Example: with maxNearby 3 and three recorded UUIDs, no further attempt is made for that
        // player until onMobRemoved frees a slot.
        if (spawned.size() >= config.getMaxNearby()) {
            return;
        }

        // Math.random() lies in [0,1), so the truncated product is a valid index. With 4 ids, 0.8
        // × 4 = 3.2 gives index 3.
        String mobId = config.getMobIds().get((int) (Math.random() * config.getMobIds().size()));
        MobDefinition definition = plugin.getMobRegistry().getAny(mobId);
        if (definition == null) {
            return;
        }
        
        Location playerLocation = player.getLocation();
        Location probe = randomProbeLocation(playerLocation, config.getMinDistance(), config.getMaxDistance());
        int level = NumberUtil.randomRange(config.getLevelMin(), config.getLevelMax());
        UUID playerUuid = player.getUniqueId();

        // The probe location may belong to another region, so the spawn runs on its own thread
        TaskUtil.runLocationTask(plugin, probe, () -> {
            Location spawnLocation = findValidSpawnAt(probe);
            if (spawnLocation == null) {
                return;
            }

            MobInstance instance = plugin.getMobFactory().spawnMob(definition, spawnLocation, level);
            if (instance == null) {
                return;
            }

            // computeIfAbsent is used again because onMobRemoved may have dropped the player's
            // empty set since the check above.
            spawnedByPlayer.computeIfAbsent(playerUuid, ignored -> ConcurrentHashMap.newKeySet())
                    .add(instance.getEntityUuid());
            spawningPlayerByMob.put(instance.getEntityUuid(), playerUuid);
        });
    }

    private boolean isConfiguredWorld(String worldName) {
        return config.getWorlds() == null || config.getWorlds().isEmpty() || config.getWorlds().contains(worldName);
    }

    private Location randomProbeLocation(Location center, int minDistance, int maxDistance) {
        double angle = Math.random() * Math.PI * 2.0;
        // The distance falls in [min, max). If max is below min, the spread is clamped to 0 and
        // the distance is exactly min. Example: min 16, max 32, random 0.5 gives 24; with an angle
        // of π/2, x is unchanged and z moves by +24.
        double distance = minDistance + (Math.random() * Math.max(0, maxDistance - minDistance));
        // The Y value is copied from the player only as a placeholder; findValidSpawnAt replaces
        // it with the surface height.
        return new Location(
                center.getWorld(),
                center.getX() + Math.cos(angle) * distance,
                center.getY(),
                center.getZ() + Math.sin(angle) * distance
        );
    }

    private Location findValidSpawnAt(Location probe) {
        World world = probe.getWorld();
        if (world == null) {
            return null;
        }
        // Starts one block above the highest block in that column, and the +0.5 offsets centre the
        // mob on the block.
        int y = world.getHighestBlockYAt(probe.getBlockX(), probe.getBlockZ()) + 1;
        Location candidate = new Location(world, probe.getBlockX() + 0.5, y, probe.getBlockZ() + 0.5);
        // A rejected spot drops this attempt entirely, with no retry at another point.
        return SpawnValidator.isValidSpawnLocation(candidate) ? candidate : null;
    }

    public void onMobRemoved(UUID mobUuid) {
        // remove both returns the owner and clears the reverse link in one step. Mobs this manager
        // never spawned return null and are ignored.
        UUID playerUuid = spawningPlayerByMob.remove(mobUuid);
        if (playerUuid == null) {
            return;
        }

        Set<UUID> spawned = spawnedByPlayer.get(playerUuid);
        if (spawned == null) {
            return;
        }

        spawned.remove(mobUuid);
        if (spawned.isEmpty()) {
            // The two-argument remove deletes the entry only if it still maps to this same set, so
            // a set put in place by a concurrent spawn is kept.
            spawnedByPlayer.remove(playerUuid, spawned);
        }
    }
    
    public void stop() {
        if (spawnTask != null) {
            spawnTask.cancel();
            spawnTask = null;
        }
        // Clearing forgets ownership, so mobs already in the world stop counting toward any
        // player's limit.
        spawnedByPlayer.clear();
        spawningPlayerByMob.clear();
    }
}
