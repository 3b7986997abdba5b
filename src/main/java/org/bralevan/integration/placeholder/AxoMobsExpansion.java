/*
 * Exposes "axomobs" placeholders through PlaceholderAPI: generator wave values looked up by
 * generator id, and details of the tracked mob a player is currently looking at. Each online
 * player gets one repeating entity task that records the entity in their line of sight into a
 * shared map. onPlaceholderRequest reads that map together with the plugin's mob tracker.
 * startTrackingTargets has to be called once for players already online, while join and quit
 * events start and stop the timers for everyone else.
 */
package org.bralevan.integration.placeholder;

import java.util.Comparator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bralevan.AxoMobs;
import org.bralevan.generator.GeneratorTask;
import org.bralevan.generator.GeneratorWaveState;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.TaskUtil;
import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AxoMobsExpansion extends PlaceholderExpansion implements Listener {

    private final AxoMobs plugin;
    /**
     * Player UUID to the UUID of the entity last seen in their sight. It is written by each
     * player's timer and read by placeholder lookups, so a concurrent map is used.
     */
    private final Map<UUID, UUID> targets = new ConcurrentHashMap<>();
    /**
     * One timer per player UUID; startTrackingTarget cancels any earlier timer before storing a
     * new one.
     */
    private final Map<UUID, TaskUtil.CancelableTask> targetTasks = new ConcurrentHashMap<>();

    public AxoMobsExpansion(AxoMobs plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "axomobs";
    }

    @Override
    public @NotNull String getAuthor() {
        return "BraleVan";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getPluginMeta().getVersion();
    }

    @Override
    public boolean persist() {
        return true;
    }

    /**
     * Needed for players who were online before this listener was registered, since only later
     * joins reach onPlayerJoin.
     */
    public void startTrackingTargets() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            startTrackingTarget(player);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        startTrackingTarget(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        UUID playerUuid = event.getPlayer().getUniqueId();
        // The timer is cancelled and the target cleared, so a player who has left leaves no
        // running task and no stale target behind.
        TaskUtil.CancelableTask task = targetTasks.remove(playerUuid);
        if (task != null) task.cancel();
        targets.remove(playerUuid);
    }

    private void startTrackingTarget(Player player) {
        UUID playerUuid = player.getUniqueId();
        // Cancelling first stops a rejoin or a repeated startTrackingTargets from leaving two
        // timers writing the same entry.
        TaskUtil.CancelableTask oldTask = targetTasks.remove(playerUuid);
        if (oldTask != null) oldTask.cancel();

        // First run comes after 1 tick, then every 5 ticks, and only entities within 10 blocks
        // count.
        TaskUtil.CancelableTask task = TaskUtil.runEntityTaskTimer(plugin, player, () -> {
            Entity target = player.getTargetEntity(10);
            if (target == null) {
                targets.remove(playerUuid);
            } else {
                targets.put(playerUuid, target.getUniqueId());
            }
        }, 1L, 5L);

        // If no task was created, nothing is stored, the player never gets a target entry, and the
        // mob placeholders return "".
        if (task != null) {
            targetTasks.put(playerUuid, task);
        }
    }

    @Override
    public @Nullable String onPlaceholderRequest(Player player, @NotNull String params) {
        // Lowercasing makes every placeholder case-insensitive, and generator ids are lowercased
        // to match.
        String p = params.toLowerCase();

        if (p.startsWith("generator_")) {
            String sub = p.substring("generator_".length());
            // Longest id first, so "a_b" is not read as generator "a" with request "b_..."
            for (Map.Entry<String, GeneratorTask> entry : plugin.getGeneratorManager().getGenerators().entrySet().stream()
                    .sorted(Comparator.comparingInt((Map.Entry<String, GeneratorTask> e) -> e.getKey().length()).reversed()).toList()) {
                String genId = entry.getKey().toLowerCase();
                if (sub.startsWith(genId + "_")) {
                    String req = sub.substring(genId.length() + 1);
                    GeneratorTask task = entry.getValue();
                    GeneratorWaveState state = task.getWaveState();

                    // The wave index is zero-based, so index 0 is shown as wave "1".
                    int currentWave = state.getCurrentWaveIndex() + 1;
                    // A generator without a wave list reports one wave.
                    int maxWaves = task.getDefinition().getWaves() != null ? task.getDefinition().getWaves().size() : 1;

                    return switch (req) {
                        case "wave", "wave_current" -> String.valueOf(currentWave);
                        case "max_waves", "wave_total" -> String.valueOf(maxWaves);
                        case "wave_mobs_remaining" -> String.valueOf(state.getAliveMobsCount());
                        case "wave_countdown", "countdown" -> String.valueOf(state.getCountdownSeconds());
                        case "wave_status", "status" -> state.getStatus().name();
                        // An unknown request for a matched generator returns null here and never
                        // reaches the mob placeholders.
                        default -> null;
                    };
                }
            }
        }

        // Generator placeholders work without a player, but mob placeholders need one.
        if (player == null) return null;

        UUID targetUuid = targets.get(player.getUniqueId());
        // An empty string, rather than null, is returned when nothing is targeted or the target
        // isn't a tracked mob.
        if (targetUuid == null) return "";

        MobInstance mob = plugin.getMobTracker().get(targetUuid);
        if (mob == null) return "";

        return switch (p) {
            case "mob_name" -> mob.getDefinition().getName();
            case "mob_id" -> mob.getDefinition().getId();
            case "mob_level" -> String.valueOf(mob.getLevel());
            // The cast truncates, so 19.7 health shows as "19".
            case "mob_health" -> String.valueOf((int) mob.getLastKnownHealth());
            case "mob_max_health" -> String.valueOf((int) mob.getMaxHealth());
            case "mob_health_percent" -> String.valueOf((int) mob.getHealthPercent());
            default -> null;
        };
    }
}
