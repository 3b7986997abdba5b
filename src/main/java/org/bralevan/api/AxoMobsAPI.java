package org.bralevan.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import org.bralevan.AxoMobs;
import org.bralevan.api.provider.ItemProvider;
import org.bralevan.mob.MobDefinition;
import org.bralevan.mob.MobInstance;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Main public API facade for AxoMobs.
 * Other plugins should interact with AxoMobs through this class.
 */
public final class AxoMobsAPI {

    private static AxoMobs plugin;
    private static final List<ItemProvider> itemProviders = new ArrayList<>();

    private AxoMobsAPI() {
    }

    /**
     * Initializes the API facade. Called once during plugin enable.
     */
    public static void init(AxoMobs pluginInstance) {
        plugin = pluginInstance;
    }

    // ──────────────── Mob Operations ────────────────

    /**
     * Returns the mob definition with the given ID.
     */
    public static MobDefinition getMob(String id) {
        return plugin.getMobRegistry().getAny(id);
    }

    /**
     * Returns all registered mob definitions.
     */
    public static Map<String, MobDefinition> getAllMobs() {
        return plugin.getMobRegistry().getAll();
    }

    /**
     * Spawns a mob at the given location with the specified level.
     *
     * @return the spawned MobInstance, or null if the mob ID is unknown
     */
    public static MobInstance spawnMob(String mobId, Location location, int level) {
        MobDefinition def = plugin.getMobRegistry().getAny(mobId);
        if (def == null) return null;
        return plugin.getMobFactory().spawnMob(def, location, level);
    }

    /**
     * Spawns a mob at the given location with a random level within its configured range.
     *
     * @return the spawned MobInstance, or null if the mob ID is unknown
     */
    public static MobInstance spawnMob(String mobId, Location location) {
        MobDefinition def = plugin.getMobRegistry().getAny(mobId);
        if (def == null) return null;
        int level = 1;
        if (def.getLevelConfig() != null && def.getLevelConfig().isEnabled()) {
            level = new Random().nextInt(
                    def.getLevelConfig().getMax() - def.getLevelConfig().getMin() + 1
            ) + def.getLevelConfig().getMin();
        }
        return plugin.getMobFactory().spawnMob(def, location, level);
    }

    // ──────────────── Mob Queries ────────────────

    /**
     * Checks if the given entity is managed by AxoMobs.
     */
    public static boolean isAxoMob(Entity entity) {
        return plugin.getMobTracker().isAxoMob(entity);
    }

    /**
     * Returns the mob definition ID of the given entity.
     */
    public static String getMobId(Entity entity) {
        return plugin.getMobTracker().getMobId(entity);
    }

    /**
     * Returns the level of the given entity.
     */
    public static int getMobLevel(Entity entity) {
        return plugin.getMobTracker().getMobLevel(entity);
    }

    /**
     * Returns the tracked MobInstance for the given entity.
     */
    public static MobInstance getMobInstance(Entity entity) {
        return plugin.getMobTracker().get(entity.getUniqueId());
    }

    /**
     * Returns all currently active MobInstances.
     */
    public static Collection<MobInstance> getActiveMobs() {
        return plugin.getMobTracker().getAll();
    }

    /**
     * Returns the total number of currently active mobs.
     */
    public static int getActiveMobCount() {
        return plugin.getMobTracker().count();
    }

    // ──────────────── Item Providers ────────────────

    /**
     * Registers a custom item provider.
     */
    public static void registerItemProvider(ItemProvider provider) {
        itemProviders.add(provider);
    }

    /**
     * Returns all registered item providers.
     */
    public static List<ItemProvider> getItemProviders() {
        return Collections.unmodifiableList(itemProviders);
    }

    /**
     * Returns the item provider with the given name, or empty if not found.
     */
    public static Optional<ItemProvider> getItemProvider(String name) {
        return itemProviders.stream()
                .filter(p -> p.getName().equalsIgnoreCase(name))
                .findFirst();
    }

    // ──────────────── Plugin Access ────────────────

    /**
     * Returns the AxoMobs plugin instance.
     */
    public static AxoMobs getPlugin() {
        return plugin;
    }
}
