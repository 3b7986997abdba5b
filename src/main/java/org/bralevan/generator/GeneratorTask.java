/*
 * Runs one mob generator at a fixed location, driven by a repeating once-per-second timer that
 * either counts down a fixed interval and spawns one mob (standard mode) or steps a wave state
 * machine through countdown, in-progress, cleared and completed phases (wave mode). Every spawn
 * goes through queueSpawn, which picks a random point around the generator, looks for a valid spot
 * near it, spawns through the mob factory and hands the result to a callback run on the
 * generator's location task. Live mob ids are kept in activeGeneratedMobs and, in wave mode, in
 * the wave state's alive set. Outside callers keep these in step through addGeneratedMob and
 * onGeneratedMobRemoved, and report player positions through updatePlayerPresence so that waves
 * start only when someone is near. start must run before any ticking happens, and stop cancels the
 * timer and removes the hologram, whose text is rebuilt each tick from the current state.
 */
package org.bralevan.generator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.api.event.AxoGeneratorActivateEvent;
import org.bralevan.api.event.AxoGeneratorSpawnEvent;
import org.bralevan.mob.MobDefinition;
import org.bralevan.mob.MobInstance;
import org.bralevan.spawn.SpawnValidator;
import org.bralevan.util.NumberUtil;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

public class GeneratorTask {
    private final AxoMobs plugin;
    private final GeneratorDefinition definition;
    private final GeneratorWaveState waveState = new GeneratorWaveState();
    /**
     * Ids of live mobs of this generator; its size is compared with getMaxNearby() before a
     * standard spawn, and it is a concurrent set because it is written both from scheduled
     * callbacks and from public methods.
     */
    private final Set<UUID> activeGeneratedMobs = ConcurrentHashMap.newKeySet();
    /**
     * Last time in milliseconds each player was seen within 30 blocks; hasNearbyPlayer drops
     * entries older than 2.5 seconds, so a player who stops being reported soon stops counting.
     */
    private final Map<UUID, Long> nearbyPlayers = new ConcurrentHashMap<>();
    private TaskUtil.CancelableTask task;
    /**
     * Seconds left until the next standard-mode spawn, also shown in the hologram when not in wave
     * mode.
     */
    private int remainingSeconds;
    /**
     * Wave spawns queued whose callback has not run yet; IN_PROGRESS ends only once this is zero
     * and the alive set is empty, so a wave is not judged cleared before its mobs exist.
     */
    private int pendingWaveSpawns;
    /**
     * Id returned by the hologram manager, null while no hologram exists.
     */
    private UUID hologramId;

    public GeneratorTask(AxoMobs plugin, GeneratorDefinition definition) {
        this.plugin = plugin;
        this.definition = definition;
        this.remainingSeconds = definition.getIntervalSeconds();
    }

    public void start() {
        Location location = definition.getLocation();
        // Without a location or loaded world nothing is scheduled, so task stays null and stop()
        // only clears state.
        if (location == null || location.getWorld() == null) {
            return;
        }

        TaskUtil.runLocationTask(plugin, location, () -> {
            if (definition.isHologramEnabled()) {
                createHologram();
            }
        });

        // The first run comes after 20 server ticks and then every 20, so each tick() call counts
        // as one second for the countdowns.
        this.task = TaskUtil.runLocationTaskTimer(plugin, location, this::tick, 20L, 20L);
    }

    /**
     * Advances the active mode by one second, then refreshes the hologram so it shows the new
     * state.
     */
    private void tick() {
        if (definition.isWaveMode()) {
            tickWaveMode();
        } else {
            tickStandardMode();
        }

        if (definition.isHologramEnabled() && hologramId != null) {
            updateHologram();
        }
    }

    public void updatePlayerPresence(UUID playerUuid, Location playerLocation) {
        Location generatorLocation = definition.getLocation();
        // Players in another world, or with no location, are left as they were, neither added nor
        // removed.
        if (playerLocation == null
                || generatorLocation == null
                || playerLocation.getWorld() == null
                || generatorLocation.getWorld() == null
                || !playerLocation.getWorld().getUID().equals(generatorLocation.getWorld().getUID())) {
            return;
        }

        double dx = playerLocation.getX() - generatorLocation.getX();
        double dy = playerLocation.getY() - generatorLocation.getY();
        double dz = playerLocation.getZ() - generatorLocation.getZ();
        // Compares the squared distance with 900, giving a 30-block radius without a square root;
        // for example, offsets of 20, 0 and 20 give 800 and count as near.
        if (dx * dx + dy * dy + dz * dz <= 900.0D) {
            nearbyPlayers.put(playerUuid, System.currentTimeMillis());
        } else {
            nearbyPlayers.remove(playerUuid);
        }
    }

    public void removePlayer(UUID playerUuid) {
        nearbyPlayers.remove(playerUuid);
    }

    private boolean hasNearbyPlayer() {
        long threshold = System.currentTimeMillis() - 2500L;
        // Purges stale entries first, so a player last seen 3000 ms ago no longer counts even if
        // removePlayer was never called.
        nearbyPlayers.entrySet().removeIf(entry -> entry.getValue() < threshold);
        return !nearbyPlayers.isEmpty();
    }

    private void tickStandardMode() {
        // With an interval of 3 the counter goes 2, 1, 0 over three ticks and the spawn happens on
        // the third.
        remainingSeconds--;
        if (remainingSeconds > 0) {
            return;
        }

        spawnStandard();
        // Clamped to 1, so an interval of 0 or less spawns on every tick; the timer restarts even
        // when spawnStandard returns without spawning.
        remainingSeconds = Math.max(1, definition.getIntervalSeconds());
    }

    private void tickWaveMode() {
        List<GeneratorWave> waves = definition.getWaves();
        if (waves == null || waves.isEmpty()) {
            return;
        }

        switch (waveState.getStatus()) {
            case WAITING_START -> {
                // A wave run starts only with a player near and no leftover wave mobs alive; a
                // first-wave countdown of 0 or less falls back to 5 seconds.
                if (hasNearbyPlayer() && waveState.getAliveWaveMobs().isEmpty()) {
                    GeneratorWave firstWave = waves.get(0);
                    waveState.setCurrentWaveIndex(0);
                    waveState.setStatus(GeneratorWaveState.Status.COUNTDOWN);
                    waveState.setCountdownSeconds(firstWave.getCountdownSeconds() > 0 ? firstWave.getCountdownSeconds() : 5);
                }
            }

            case COUNTDOWN -> {
                // Tests the value minus one, so a countdown of 5 steps to 4, 3, 2, 1 and spawns on
                // the fifth tick instead of going to 0.
                if (waveState.getCountdownSeconds() - 1 <= 0) {
                    spawnWave(waves.get(waveState.getCurrentWaveIndex()));
                    waveState.setStatus(GeneratorWaveState.Status.IN_PROGRESS);
                } else {
                    waveState.setCountdownSeconds(waveState.getCountdownSeconds() - 1);
                }
            }

            case IN_PROGRESS -> {
                if (pendingWaveSpawns == 0 && waveState.getAliveWaveMobs().isEmpty()) {
                    int currentIndex = waveState.getCurrentWaveIndex();
                    // After the last wave the definition's reset time counts down; otherwise the
                    // cleared wave's delay, or 5 seconds if that is 0 or less, counts down to the
                    // next wave.
                    if (currentIndex + 1 >= waves.size()) {
                        waveState.setStatus(GeneratorWaveState.Status.COMPLETED);
                        waveState.setCountdownSeconds(definition.getWaveResetTimeSeconds());
                    } else {
                        waveState.setStatus(GeneratorWaveState.Status.WAVE_CLEARED);
                        GeneratorWave clearedWave = waves.get(currentIndex);
                        waveState.setCountdownSeconds(clearedWave.getDelayNextSeconds() > 0 ? clearedWave.getDelayNextSeconds() : 5);
                    }
                }
            }

            case WAVE_CLEARED -> {
                if (waveState.getCountdownSeconds() - 1 <= 0) {
                    // The index moves before spawning so the hologram and the IN_PROGRESS check
                    // read the new wave.
                    int nextIndex = waveState.getCurrentWaveIndex() + 1;
                    waveState.setCurrentWaveIndex(nextIndex);
                    spawnWave(waves.get(nextIndex));
                    waveState.setStatus(GeneratorWaveState.Status.IN_PROGRESS);
                } else {
                    waveState.setCountdownSeconds(waveState.getCountdownSeconds() - 1);
                }
            }

            case COMPLETED, COOLDOWN -> {
                // Decrements first and then tests, so a reset time of 3 calls waveState.reset() on
                // the third tick, and a value of 0 or less resets on the next tick.
                waveState.setCountdownSeconds(waveState.getCountdownSeconds() - 1);
                if (waveState.getCountdownSeconds() <= 0) {
                    waveState.reset();
                }
            }
        }
    }

    private void spawnWave(GeneratorWave wave) {
        if (wave == null || wave.getMobs() == null) {
            return;
        }

        // Clears alive ids and the total from the previous wave; the total then grows only as
        // spawns succeed, so it counts actual spawns rather than configured amounts.
        waveState.getAliveWaveMobs().clear();
        waveState.setTotalMobsInWave(0);
        this.pendingWaveSpawns = 0;

        for (GeneratorWave.WaveMob waveMob : wave.getMobs()) {
            MobDefinition mobDefinition = plugin.getMobRegistry().getAny(waveMob.mobId());
            // Unknown mob ids are skipped, so a wave whose ids all fail spawns nothing and the
            // next IN_PROGRESS tick finds it already cleared.
            if (mobDefinition == null) {
                continue;
            }

            for (int i = 0; i < waveMob.amount(); i++) {
                int level = resolveLevel(mobDefinition, waveMob.minLevel(), waveMob.maxLevel());
                // Counted before queueing so each callback's decrement has a matching increment,
                // failed attempts included.
                pendingWaveSpawns++;
                queueSpawn(mobDefinition, level, instance -> {
                    pendingWaveSpawns--;
                    if (instance == null) {
                        return;
                    }

                    activeGeneratedMobs.add(instance.getEntityUuid());
                    waveState.getAliveWaveMobs().add(instance.getEntityUuid());
                    waveState.setTotalMobsInWave(waveState.getTotalMobsInWave() + 1);
                    plugin.getGeneratorManager().trackGeneratedMob(instance, this);

                    LivingEntity entity = instance.getEntity();
                    if (entity != null) {
                        // Marks the wave mob non-persistent so it is not saved with its chunk,
                        // done on the entity's own task.
                        TaskUtil.runEntityTask(plugin, entity, () -> entity.setPersistent(false));
                    }
                });
            }
        }
    }

    private void spawnStandard() {
        MobDefinition mobDefinition = plugin.getMobRegistry().getAny(definition.getMobId());
        // The cap counts every live mob of this generator, so with getMaxNearby() of 3 and three
        // alive, the tick passes without spawning or firing events.
        if (mobDefinition == null || activeGeneratedMobs.size() >= definition.getMaxNearby()) {
            return;
        }

        AxoGeneratorActivateEvent activateEvent = new AxoGeneratorActivateEvent(definition);
        // Listeners can cancel the activation; the spawn event fires only after a mob actually
        // exists.
        Bukkit.getPluginManager().callEvent(activateEvent);
        if (activateEvent.isCancelled()) {
            return;
        }

        queueSpawn(mobDefinition, resolveLevel(mobDefinition, definition.getMinLevel(), definition.getMaxLevel()), instance -> {
            if (instance == null) {
                return;
            }
            activeGeneratedMobs.add(instance.getEntityUuid());
            plugin.getGeneratorManager().trackGeneratedMob(instance, this);
            Bukkit.getPluginManager().callEvent(new AxoGeneratorSpawnEvent(definition, instance));
        });
    }

    /**
     * Spawning runs in a task for the candidate location, then the callback moves to a task on the
     * generator location, where the generator's state is updated; a null candidate calls the
     * callback at once with null so wave counters still drop.
     */
    private void queueSpawn(MobDefinition mobDefinition, int level, Consumer<MobInstance> result) {
        Location candidate = randomSpawnLocation();
        if (candidate == null) {
            result.accept(null);
            return;
        }

        TaskUtil.runLocationTask(plugin, candidate, () -> {
            Location spawnLocation = findValidSpawnAt(candidate);
            MobInstance instance = spawnLocation == null
                    ? null
                    : plugin.getMobFactory().spawnMob(mobDefinition, spawnLocation, level);
            Location generatorLocation = definition.getLocation();
            if (generatorLocation != null) {
                TaskUtil.runLocationTask(plugin, generatorLocation, () -> result.accept(instance));
            }
        });
    }

    private Location randomSpawnLocation() {
        Location center = definition.getLocation();
        if (center == null || center.getWorld() == null) {
            return null;
        }

        // A negative radius is treated as 0, which uses a fixed spot offset by 0.5, 1 and 0.5 from
        // the generator location.
        int radius = Math.max(0, definition.getSpawnRadius());
        if (radius == 0) {
            return center.clone().add(0.5, 1.0, 0.5);
        }

        double angle = Math.random() * Math.PI * 2.0D;
        // Distance lies between 0.5 and the radius: radius 4 gives 0.5 up to 4.0, and radius 1
        // gives 0.5 up to 1.0 because of the 0.5 floor.
        double distance = 0.5D + (Math.random() * Math.max(0.5D, radius - 0.5D));
        return new Location(
                center.getWorld(),
                center.getX() + Math.cos(angle) * distance,
                center.getY() + 1.0D,
                center.getZ() + Math.sin(angle) * distance
        );
    }

    private Location findValidSpawnAt(Location candidate) {
        // Tries one block below, level, then one and two above, returning the first spot
        // SpawnValidator accepts, or null after four misses.
        for (int dy = -1; dy <= 2; dy++) {
            Location location = candidate.clone().add(0.0D, dy, 0.0D);
            if (SpawnValidator.isValidSpawnLocation(location)) {
                return location;
            }
        }
        return null;
    }

    private int resolveLevel(MobDefinition mobDefinition, int configuredMin, int configuredMax) {
        // An explicit range wins, then a lone minimum, then the mob's own level config; for
        // example, min 3 with max 0 always gives 3, and with nothing set the result is -1.
        if (configuredMin > 0 && configuredMax > 0) {
            return NumberUtil.randomRange(configuredMin, configuredMax);
        }
        if (configuredMin > 0) {
            return configuredMin;
        }
        if (mobDefinition.getLevelConfig() != null && mobDefinition.getLevelConfig().isEnabled()) {
            return NumberUtil.randomRange(mobDefinition.getLevelConfig().getMin(), mobDefinition.getLevelConfig().getMax());
        }
        return -1;
    }

    /** Counts a live mob of this generator (also one restored or made by an earlier task) toward max-nearby and the wave. */
    public void addGeneratedMob(UUID mobUuid) {
        activeGeneratedMobs.add(mobUuid);
        if (definition.isWaveMode() && !waveState.getAliveWaveMobs().contains(mobUuid)) {
            waveState.getAliveWaveMobs().add(mobUuid);
        }
    }

    /**
     * Removing the id from the alive set is what lets an IN_PROGRESS wave finish once its last mob
     * is gone.
     */
    public void onGeneratedMobRemoved(UUID mobUuid) {
        activeGeneratedMobs.remove(mobUuid);
        waveState.getAliveWaveMobs().remove(mobUuid);
    }

    private void createHologram() {
        Location generatorLocation = definition.getLocation();
        if (generatorLocation == null || generatorLocation.getWorld() == null) {
            return;
        }

        // Centred on the block in X and Z; an offset of 0 or less places it 1.25 above the
        // generator.
        double offset = definition.getHologramOffset() > 0 ? definition.getHologramOffset() : 1.25;
        Location location = new Location(
                generatorLocation.getWorld(),
                generatorLocation.getBlockX() + 0.5,
                generatorLocation.getY() + offset,
                generatorLocation.getBlockZ() + 0.5
        );

        this.hologramId = plugin.getHologramManager().createHologram(location, buildHologramLines());
    }

    private void updateHologram() {
        plugin.getHologramManager().updateHologram(hologramId, buildHologramLines());
    }

    public List<Component> buildHologramLines() {
        MobDefinition mobDefinition = plugin.getMobRegistry().getAny(definition.getMobId());
        String mobName = mobDefinition != null ? mobDefinition.getName() : definition.getMobId();
        // Follows the same order as resolveLevel but as text, with "1" when no level source is
        // set.
        String level = definition.getMinLevel() > 0 && definition.getMaxLevel() > 0
                ? definition.getMinLevel() + " - " + definition.getMaxLevel()
                : definition.getMinLevel() > 0
                ? String.valueOf(definition.getMinLevel())
                : mobDefinition != null && mobDefinition.getLevelConfig() != null && mobDefinition.getLevelConfig().isEnabled()
                ? mobDefinition.getLevelConfig().getMin() + " - " + mobDefinition.getLevelConfig().getMax()
                : "1";

        // The wave index is shown one-based; without waves the total reads 1.
        int currentWave = waveState.getCurrentWaveIndex() + 1;
        int totalWaves = definition.getWaves() != null ? definition.getWaves().size() : 1;

        String status = switch (waveState.getStatus()) {
            case WAITING_START -> "Esperando Jugadores";
            case COUNTDOWN -> "Próxima Ola en " + waveState.getCountdownSeconds() + "s";
            case IN_PROGRESS -> "Ola " + currentWave + "/" + totalWaves + " en Progreso";
            case WAVE_CLEARED -> "¡Ola " + currentWave + " Completada!";
            case COMPLETED -> "¡Mazmorra Completada!";
            case COOLDOWN -> "Reiniciando en " + waveState.getCountdownSeconds() + "s";
        };

        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("%mob_name%", mobName);
        // Wave mode shows the wave countdown, standard mode the seconds until the next spawn.
        placeholders.put("%time%", NumberUtil.formatTime(definition.isWaveMode() ? waveState.getCountdownSeconds() : remainingSeconds));
        placeholders.put("%countdown%", String.valueOf(definition.isWaveMode() ? waveState.getCountdownSeconds() : remainingSeconds));
        placeholders.put("%id%", definition.getId());
        placeholders.put("%level%", level);
        placeholders.put("%level_range%", level);
        placeholders.put("%wave%", String.valueOf(currentWave));
        placeholders.put("%max_waves%", String.valueOf(totalWaves));
        placeholders.put("%mobs_remaining%", String.valueOf(waveState.getAliveMobsCount()));
        placeholders.put("%mobs_total%", String.valueOf(waveState.getTotalMobsInWave()));
        placeholders.put("%status%", status);

        List<Component> lines = new ArrayList<>();
        // Configured lines take precedence; without them, standard mode returns an empty list
        // while wave mode builds three default lines.
        if (definition.getHologramLines() != null && !definition.getHologramLines().isEmpty()) {
            for (String line : definition.getHologramLines()) {
                lines.add(TextUtil.parse(line, placeholders));
            }
        } else if (definition.isWaveMode()) {
            lines.add(TextUtil.parse("<gold><bold>Generador de Oleadas: <white>" + definition.getId()));
            lines.add(TextUtil.parse(
                    "<yellow>Ola <white>" + currentWave + "/" + totalWaves + " <gray>| Mobs Vivos: <red>" + waveState.getAliveMobsCount()
            ));
            lines.add(TextUtil.parse("<aqua>" + status));
        }
        return lines;
    }

    /**
     * Cancels the timer, removes the hologram and forgets nearby players; tracked mob ids and the
     * wave state are kept.
     */
    public void stop() {
        if (task != null) {
            task.cancel();
        }
        if (hologramId != null) {
            plugin.getHologramManager().removeHologram(hologramId);
            hologramId = null;
        }
        nearbyPlayers.clear();
    }

    public int getRemainingSeconds() {
        return remainingSeconds;
    }

    public GeneratorDefinition getDefinition() {
        return definition;
    }

    public GeneratorWaveState getWaveState() {
        return waveState;
    }
}
