/*
 * Shows Adventure boss bars to players near boss mobs. Each boss runs a timer on its own entity
 * that writes a BossSnapshot of its position, radius, title, progress and style into a shared
 * concurrent map. Each online player runs a timer that reads every snapshot, keeps those in the
 * same world and within radius, and shows the nearest few while hiding the rest. One BossBar per
 * player and boss is kept in playerBars and updated in place. removeBar, stopPlayerUpdates and
 * cleanup cancel timers and drop this state.
 */
package org.bralevan.boss;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TaskUtil.CancelableTask;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class BossBarManager implements Listener {

    /**
     * Boss state copied on the boss's own task, so player tasks read only this record and never
     * the boss entity.
     */
    private record BossSnapshot(UUID mobUuid, UUID worldUuid, double x, double y, double z, int radius,
                                Component title, float progress, BossBar.Color color, BossBar.Overlay overlay) {}
    /**
     * A snapshot paired with its squared distance to one player, used only for sorting.
     */
    private record Candidate(BossSnapshot snapshot, double distanceSquared) {}

    private final AxoMobs plugin;
    /**
     * Keyed by boss entity UUID; boss timers write it and every player timer reads it.
     */
    private final Map<UUID, BossSnapshot> snapshots = new ConcurrentHashMap<>();
    private final Map<UUID, CancelableTask> bossTasks = new ConcurrentHashMap<>();
    private final Map<UUID, CancelableTask> playerTasks = new ConcurrentHashMap<>();
    /**
     * Maps a player UUID to a map from boss UUID to the bar shown to that player.
     */
    private final Map<UUID, Map<UUID, BossBar>> playerBars = new ConcurrentHashMap<>();

    public BossBarManager(AxoMobs plugin) {
        this.plugin = plugin;
    }

    /**
     * Covers players already online when the manager starts, since the join handler only sees
     * later joins.
     */
    public void start() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            startPlayerUpdates(player);
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        startPlayerUpdates(event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        stopPlayerUpdates(event.getPlayer().getUniqueId());
    }

    /**
     * Does nothing when the mob has no entity reference; otherwise hands the work to TaskUtil's
     * entity task for that entity.
     */
    public void createBar(MobInstance mob) {
        LivingEntity entity = mob.getEntity();
        if (entity != null) {
            TaskUtil.runEntityTask(plugin, entity, () -> createBarNow(mob, entity));
        }
    }

    public void updateBar(MobInstance mob) {
        LivingEntity entity = mob.getEntity();
        if (entity != null) {
            TaskUtil.runEntityTask(plugin, entity, () -> updateBarNow(mob, entity));
        }
    }

    private void createBarNow(MobInstance mob, LivingEntity entity) {
        if (entity.isDead()) {
            return;
        }

        BossBarConfig config = mob.getDefinition().getBossBarConfig();
        // A boss with no bar config, or a disabled one, gets neither a snapshot nor a timer.
        if (config == null || !config.isEnabled()) {
            return;
        }

        updateBarNow(mob, entity);
        startBossUpdates(mob, entity);
    }

    private void startBossUpdates(MobInstance mob, LivingEntity entity) {
        // Cancels any earlier timer for this boss so that repeated createBar calls do not leave
        // two timers writing the same snapshot.
        CancelableTask old = bossTasks.remove(mob.getEntityUuid());
        if (old != null) {
            old.cancel();
        }

        // Clamped to at least one tick, so a configured 0 or a negative value becomes 1.
        int interval = Math.max(1, plugin.getConfigManager().getBossbarUpdateInterval());
        CancelableTask task = TaskUtil.runEntityTaskTimer(plugin, entity, () -> updateBarNow(mob, entity),
                interval, interval);
        // A null task leaves the boss with only the single snapshot written just before.
        if (task != null) {
            bossTasks.put(mob.getEntityUuid(), task);
        }
    }

    private void updateBarNow(MobInstance mob, LivingEntity entity) {
        // A dead boss removes its own entry, and removeBar also cancels this timer through
        // bossTasks.
        if (entity.isDead()) {
            removeBar(mob.getEntityUuid());
            return;
        }

        BossBarConfig config = mob.getDefinition().getBossBarConfig();
        if (config == null || !config.isEnabled()) {
            return;
        }

        Location location = entity.getLocation();
        if (location.getWorld() == null) {
            return;
        }

        // Progress is the health percent scaled to 0..1 and clamped, so 45.0 gives 0.45 and 120.0
        // gives 1.0.
        snapshots.put(mob.getEntityUuid(), new BossSnapshot(
                mob.getEntityUuid(),
                location.getWorld().getUID(),
                location.getX(),
                location.getY(),
                location.getZ(),
                config.getRadius(),
                buildTitle(mob, config),
                (float) Math.max(0.0, Math.min(1.0, mob.getHealthPercent() / 100.0)),
                config.getColor(),
                config.getStyle()
        ));
    }

    private void startPlayerUpdates(Player player) {
        UUID playerUuid = player.getUniqueId();
        CancelableTask old = playerTasks.remove(playerUuid);
        if (old != null) {
            old.cancel();
        }

        int interval = Math.max(1, plugin.getConfigManager().getBossbarUpdateInterval());
        // Runs for the first time after one tick, then every interval ticks.
        CancelableTask task = TaskUtil.runEntityTaskTimer(plugin, player, () -> updatePlayerBars(player), 1L, interval);
        if (task != null) {
            playerTasks.put(playerUuid, task);
        }
    }

    private void updatePlayerBars(Player player) {
        Location location = player.getLocation();
        if (location.getWorld() == null) {
            return;
        }

        UUID worldUuid = location.getWorld().getUID();
        // At least one bar is shown even if the configured maximum is 0 or below.
        int maxVisible = Math.max(1, plugin.getConfigManager().getMaxBossbarsPerPlayer());
        List<Candidate> candidates = new ArrayList<>();

        for (BossSnapshot snapshot : snapshots.values()) {
            if (!snapshot.worldUuid().equals(worldUuid)) {
                continue;
            }

            double dx = location.getX() - snapshot.x();
            double dy = location.getY() - snapshot.y();
            double dz = location.getZ() - snapshot.z();
            double distanceSquared = dx * dx + dy * dy + dz * dz;
            // Compares squared values to avoid a square root. With radius 30 the limit is 900, so
            // a player 20 blocks off on both x and z (400 + 400 = 800) is included.
            if (distanceSquared <= ((double) snapshot.radius() * snapshot.radius())) {
                candidates.add(new Candidate(snapshot, distanceSquared));
            }
        }

        // Nearest bosses first, limited to maxVisible bars
        candidates.sort(Comparator.comparingDouble(Candidate::distanceSquared));
        // Created on the player's first update and then reused, so each boss keeps the same bar
        // object across runs.
        Map<UUID, BossBar> bars = playerBars.computeIfAbsent(player.getUniqueId(), ignored -> new HashMap<>());
        Set<UUID> desired = ConcurrentHashMap.newKeySet();

        for (int i = 0; i < Math.min(maxVisible, candidates.size()); i++) {
            BossSnapshot snapshot = candidates.get(i).snapshot();
            // A bar is built once per boss and player, then its name, progress, color and overlay
            // are refreshed from the latest snapshot.
            BossBar bar = bars.computeIfAbsent(snapshot.mobUuid(),
                    ignored -> BossBar.bossBar(snapshot.title(), snapshot.progress(), snapshot.color(), snapshot.overlay()));
            bar.name(snapshot.title());
            bar.progress(snapshot.progress());
            bar.color(snapshot.color());
            bar.overlay(snapshot.overlay());
            player.showBossBar(bar);
            desired.add(snapshot.mobUuid());
        }

        // Hides and drops every bar not chosen in this run, whether its boss is out of range,
        // beyond the limit or no longer has a snapshot.
        bars.entrySet().removeIf(entry -> {
            if (desired.contains(entry.getKey())) {
                return false;
            }
            player.hideBossBar(entry.getValue());
            return true;
        });
    }

    /**
     * Cancels the boss timer and drops its snapshot right away, then schedules a hide through each
     * online player's entity task.
     */
    public void removeBar(UUID mobUuid) {
        CancelableTask task = bossTasks.remove(mobUuid);
        if (task != null) {
            task.cancel();
        }

        snapshots.remove(mobUuid);

        for (Player player : Bukkit.getOnlinePlayers()) {
            TaskUtil.runEntityTask(plugin, player, () -> hidePlayerBar(player, mobUuid));
        }
    }

    private void hidePlayerBar(Player player, UUID mobUuid) {
        Map<UUID, BossBar> bars = playerBars.get(player.getUniqueId());
        if (bars == null) {
            return;
        }

        BossBar bar = bars.remove(mobUuid);
        if (bar != null) {
            player.hideBossBar(bar);
        }
    }

    /**
     * Called on quit; drops the player's bar map without hiding the bars.
     */
    private void stopPlayerUpdates(UUID playerUuid) {
        CancelableTask task = playerTasks.remove(playerUuid);
        if (task != null) {
            task.cancel();
        }
        playerBars.remove(playerUuid);
    }

    private Component buildTitle(MobInstance mob, BossBarConfig config) {
        String title = config.getTitle();
        // Same title normalisation as in BossBarConfig, applied again when rendering, then parsed
        // with the mob's placeholders.
        if (title == null || title.isBlank() || "Boss".equalsIgnoreCase(title) || "<red>Boss".equalsIgnoreCase(title)) {
            title = "<red>%name%";
        }
        return TextUtil.parse(title, mob.getPlaceholders());
    }

    /**
     * Cancels timers first so they stop refilling the maps, hides bars from online players, then
     * clears every map.
     */
    public void cleanup() {
        for (CancelableTask task : bossTasks.values()) {
            task.cancel();
        }
        for (CancelableTask task : playerTasks.values()) {
            task.cancel();
        }

        for (Player player : Bukkit.getOnlinePlayers()) {
            Map<UUID, BossBar> bars = playerBars.get(player.getUniqueId());
            if (bars != null) bars.values().forEach(player::hideBossBar);
        }

        bossTasks.clear();
        playerTasks.clear();
        snapshots.clear();
        playerBars.clear();
    }
}
