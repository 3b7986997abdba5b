/*
 * Loads a YAML config from the plugin's data folder and exposes typed getters that fall back to
 * hard-coded defaults for language, update intervals, feature toggles and vanilla mob leveling.
 * The constructor copies the bundled default file if it is absent, loads it, and then records each
 * loaded world's spawn location. getVanillaMobLevel combines the leveling settings with those
 * recorded spawns to pick a level, either from distance to spawn or at random. The config object
 * is replaced on each reload, while the spawn records change only when cacheWorldSpawnLocations
 * runs again.
 */
package org.bralevan.config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bralevan.AxoMobs;
import org.bralevan.util.NumberUtil;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    private final AxoMobs plugin;
    private FileConfiguration config;
    private File configFile;
    /**
     * Maps world UID to a cloned spawn location, so later changes to a world's spawn do not move
     * the stored point until the worlds are cached again.
     */
    private final Map<java.util.UUID, org.bukkit.Location> worldSpawns = new java.util.concurrent.ConcurrentHashMap<>();

    public ConfigManager(AxoMobs plugin) {
        this.plugin = plugin;
        // Order matters: the file must exist before reload reads it, or the loaded config would be
        // empty and every getter would return its hard-coded default.
        saveDefaultConfig();
        reload();
        cacheWorldSpawnLocations();
    }

    public void saveDefaultConfig() {
        if (configFile == null) {
            configFile = new File(plugin.getDataFolder(), "config.yml");
        }
        if (!configFile.exists()) {
            // Runs only when no file exists; false tells saveResource not to overwrite an existing
            // file.
            plugin.saveResource("config.yml", false);
        }
    }

    public void reload() {
        if (configFile == null) {
            configFile = new File(plugin.getDataFolder(), "config.yml");
        }
        // Replaces the whole config object, so anyone still holding an earlier getConfig result
        // keeps the old values.
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public void cacheWorldSpawnLocations() {
        // Clearing first drops entries for worlds that are no longer loaded.
        worldSpawns.clear();
        for (org.bukkit.World world : org.bukkit.Bukkit.getWorlds()) {
            worldSpawns.put(world.getUID(), world.getSpawnLocation().clone());
        }
    }

    // Language
    public String getDefaultLanguage() {
        // Two layouts are accepted: a plain string under language, or a section whose default key
        // names the language; both fall back to es_ES.
        if (config.isString("language")) {
            return config.getString("language", "es_ES");
        }
        return config.getString("language.default", "es_ES");
    }

    public boolean isAutoDetectClient() {
        // When language is a plain string, the section-only options use their defaults.
        if (config.isConfigurationSection("language")) {
            return config.getBoolean("language.auto-detect-client", true);
        }
        return true;
    }

    public String getFallbackLanguage() {
        if (config.isConfigurationSection("language")) {
            return config.getString("language.fallback", "en_US");
        }
        return "en_US";
    }

    public java.util.List<String> getFallbackLanguages() {
        if (config.isConfigurationSection("language")) {
            java.util.List<String> list = config.getStringList("language.fallbacks");
            // A missing or empty list falls back to the single fallback entry; for example, a
            // fallback of es_ES yields [es_ES], and with no language section the result is
            // [en_US].
            if (list != null && !list.isEmpty()) {
                return list;
            }
            String fallback = getFallbackLanguage();
            if (fallback != null) {
                return java.util.List.of(fallback);
            }
        }
        return java.util.List.of("en_US");
    }

    public boolean isDebugEnabled() {
        return config.getBoolean("debug", false);
    }

    // Intervals
    public int getDisplayUpdateInterval() {
        return config.getInt("update-intervals.display", 5);
    }

    public int getBossbarUpdateInterval() {
        return config.getInt("update-intervals.bossbar", 5);
    }

    public int getGeneratorUpdateInterval() {
        return config.getInt("update-intervals.generators", 20);
    }

    public boolean isRandomSpawnEnabled() {
        return config.getBoolean("random-spawn.enabled", false);
    }

    // Features
    public boolean isDisplayEnabled() {
        return config.getBoolean("display.enabled", true);
    }

    public boolean isBossbarEnabled() {
        return config.getBoolean("bossbar.enabled", true);
    }

    public int getMaxBossbarsPerPlayer() {
        return config.getInt("bossbar.max-visible-per-player", 2);
    }

    public boolean isCustomMobPersistenceEnabled() {
        return config.getBoolean("mobs.persistent", false);
    }

    // Vanilla Mobs
    public boolean isVanillaLevelingEnabled() {
        return config.getBoolean("vanilla-mobs-leveling.enabled", true);
    }

    public int getVanillaMinLevel() {
        return config.getInt("vanilla-mobs-leveling.min-level", 1);
    }

    public int getVanillaMaxLevel() {
        return config.getInt("vanilla-mobs-leveling.max-level", 50);
    }

    public boolean isVanillaDistanceScaling() {
        return config.getBoolean("vanilla-mobs-leveling.distance-scaling", false);
    }

    public int getVanillaBlocksPerLevel() {
        return config.getInt("vanilla-mobs-leveling.blocks-per-level", 100);
    }

    public boolean isLevelPassiveMobs() {
        return config.getBoolean("vanilla-mobs-leveling.level-passive-mobs", false);
    }

    // Display Format
    public String getDisplayFormat() {
        return config.getString("display.format", "<gray>LVL</gray><gold>%level%</gold> <gray>-></gray> <white>%name%</white> <gray><-</gray> <light_purple>%health%</light_purple><gray>HP</gray>");
    }

    public Map<String, Double> getVanillaScaling() {
        // A new map is built on each call, so it reflects the current config and edits to it never
        // reach the config.
        Map<String, Double> map = new HashMap<>();
        map.put("health", config.getDouble("vanilla-mobs-leveling.scaling.health", 1.12));
        map.put("damage", config.getDouble("vanilla-mobs-leveling.scaling.damage", 1.08));
        map.put("armor", config.getDouble("vanilla-mobs-leveling.scaling.armor", 1.05));
        map.put("speed", config.getDouble("vanilla-mobs-leveling.scaling.speed", 1.01));
        return map;
    }

    // Helper to compute level
    public int getVanillaMobLevel(org.bukkit.Location loc) {
        int min = getVanillaMinLevel();
        int max = getVanillaMaxLevel();
        if (isVanillaDistanceScaling() && loc != null && loc.getWorld() != null) {
            org.bukkit.Location spawnLoc = worldSpawns.get(loc.getWorld().getUID());
            if (spawnLoc == null) {
                // A world loaded after the last cacheWorldSpawnLocations call has no stored spawn,
                // so it gets a random level instead.
                return NumberUtil.randomRange(min, max);
            }
            double dist = loc.distance(spawnLoc);
            // A zero or negative setting would divide by zero or flip the sign, so 100 is used in
            // its place.
            int blocksPerLvl = getVanillaBlocksPerLevel() > 0 ? getVanillaBlocksPerLevel() : 100;
            // Example: with min 1, max 50 and 100 blocks per level, a mob 1,250 blocks from spawn
            // gets 1 + 12 = 13, while one 6,000 blocks away computes 61 and is clamped to 50.
            int calculated = min + (int) (dist / blocksPerLvl);
            return Math.min(max, Math.max(min, calculated));
        }
        return NumberUtil.randomRange(min, max);
    }

}
