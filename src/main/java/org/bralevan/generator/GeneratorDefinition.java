/*
 * Mutable settings for one mob generator placed at a world location. They cover spawn interval,
 * radius, nearby cap, level range, hologram, wave mode with its waves, and leash behaviour.
 * fromConfig builds an instance from a config section, filling in defaults, and returns null when
 * the id or location is missing. saveToConfig writes the values back under the same keys. The
 * location is cloned on every get and set, so callers cannot change the stored one in place.
 */
package org.bralevan.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bralevan.util.LocationUtil;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

public class GeneratorDefinition {
    private String id;
    private Location location;
    private String mobId;
    private int intervalSeconds;
    private int spawnRadius;
    /**
     * Field defaults apply only to instances made with new. fromConfig overwrites every field from
     * config, using its own defaults. Note that intervalSeconds and spawnRadius start at 0 here
     * but default to 300 and 5 when loaded.
     */
    private int maxNearby = 5;
    private boolean enabled = true;
    /**
     * Values of 0 or below are not stored by saveToConfig, so after a save and reload they come
     * back as the load default of -1.
     */
    private int minLevel = -1;
    private int maxLevel = -1;
    
    private boolean hologramEnabled;
    private double hologramOffset = 1.25;
    private List<String> hologramLines;
    
    // Wave mode settings
    private boolean waveMode = false;
    /**
     * Only read from config and saved. How the timer is used is not decided in this class.
     */
    private int waveResetTimeSeconds = 60;
    private List<GeneratorWave> waves = new ArrayList<>();
    
    // Leash settings
    private double leashDistance = 0;
    private String leashAction = "TELEPORT";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public Location getLocation() { return location == null ? null : location.clone(); }
    public void setLocation(Location location) { this.location = location == null ? null : location.clone(); }
    public String getMobId() { return mobId; }
    public void setMobId(String mobId) { this.mobId = mobId; }
    public int getIntervalSeconds() { return intervalSeconds; }
    public void setIntervalSeconds(int intervalSeconds) { this.intervalSeconds = intervalSeconds; }
    public int getSpawnRadius() { return spawnRadius; }
    public void setSpawnRadius(int spawnRadius) { this.spawnRadius = spawnRadius; }
    public int getMaxNearby() { return maxNearby; }
    public void setMaxNearby(int maxNearby) { this.maxNearby = maxNearby; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public int getMinLevel() { return minLevel; }
    public void setMinLevel(int minLevel) { this.minLevel = minLevel; }
    public int getMaxLevel() { return maxLevel; }
    public void setMaxLevel(int maxLevel) { this.maxLevel = maxLevel; }
    public boolean isHologramEnabled() { return hologramEnabled; }
    public void setHologramEnabled(boolean hologramEnabled) { this.hologramEnabled = hologramEnabled; }
    public double getHologramOffset() { return hologramOffset; }
    public void setHologramOffset(double hologramOffset) { this.hologramOffset = hologramOffset; }
    /**
     * The stored list itself is returned, not a copy, so changes by the caller alter this
     * definition. getWaves behaves the same way.
     */
    public List<String> getHologramLines() { return hologramLines; }
    public void setHologramLines(List<String> hologramLines) { this.hologramLines = hologramLines; }
    
    // Wave mode getters/setters
    public boolean isWaveMode() { return waveMode; }
    public void setWaveMode(boolean waveMode) { this.waveMode = waveMode; }
    public int getWaveResetTimeSeconds() { return waveResetTimeSeconds; }
    public void setWaveResetTimeSeconds(int waveResetTimeSeconds) { this.waveResetTimeSeconds = waveResetTimeSeconds; }
    public List<GeneratorWave> getWaves() { return waves; }
    public void setWaves(List<GeneratorWave> waves) { this.waves = waves; }
    
    // Leash getters/setters
    public double getLeashDistance() { return leashDistance; }
    public void setLeashDistance(double leashDistance) { this.leashDistance = leashDistance; }
    public String getLeashAction() { return leashAction; }
    public void setLeashAction(String leashAction) { this.leashAction = leashAction; }

    /**
     * A null section gives null without logging. A missing id or location logs a warning when a
     * logger is given, then returns null. All other keys fall back to defaults, for example mob
     * "zombie", interval 300, spawn-radius 5 and max-nearby 5.
     */
    public static GeneratorDefinition fromConfig(ConfigurationSection config, Logger logger) {
        if (config == null) return null;

        String id = config.getString("id");
        String mobId = config.getString("mob", "zombie");
        ConfigurationSection locSection = config.getConfigurationSection("location");
        // A location section LocationUtil cannot turn into a Location counts the same as an absent
        // one and rejects the generator.
        Location location = locSection != null ? LocationUtil.fromConfig(locSection) : null;

        if (id == null || location == null) {
            if (logger != null) logger.warning("Generator missing critical fields (id or location).");
            return null;
        }

        GeneratorDefinition def = new GeneratorDefinition();
        def.setId(id);
        def.setMobId(mobId);
        def.setLocation(location);
        def.setIntervalSeconds(config.getInt("interval", 300));
        def.setSpawnRadius(config.getInt("spawn-radius", 5));
        def.setMaxNearby(config.getInt("max-nearby", 5));
        def.setEnabled(config.getBoolean("enabled", true));
        def.setMinLevel(config.getInt("min-level", -1));
        def.setMaxLevel(config.getInt("max-level", -1));

        // Hologram
        def.setHologramEnabled(config.getBoolean("hologram.enabled", false));
        def.setHologramOffset(config.getDouble("hologram.offset", 1.25));
        // Bukkit's getStringList gives an empty list when the key is missing, so hologramLines is
        // never null after loading.
        def.setHologramLines(config.getStringList("hologram.lines"));
        
        // Wave mode
        def.setWaveMode(config.getBoolean("wave-mode", false));
        def.setWaveResetTimeSeconds(config.getInt("wave-reset-time", 60));
        
        // Leash
        def.setLeashDistance(config.getDouble("leash-distance", 0));
        def.setLeashAction(config.getString("leash-action", "TELEPORT"));
        
        // Waves list
        ConfigurationSection wavesSec = config.getConfigurationSection("waves");
        // Waves are numbered from 1 in the section's key order. The counter advances only for keys
        // that are sections, but it also advances when GeneratorWave.fromConfig returns null. With
        // keys a, b (a plain value) and c, a gets 1 and c gets 2. If a is rejected, c still gets
        // 2, leaving a gap.
        if (wavesSec != null) {
            List<GeneratorWave> waveList = new ArrayList<>();
            int waveNum = 1;
            for (String key : wavesSec.getKeys(false)) {
                ConfigurationSection waveSec = wavesSec.getConfigurationSection(key);
                if (waveSec != null) {
                    GeneratorWave wave = GeneratorWave.fromConfig(waveNum++, waveSec);
                    if (wave != null) {
                        waveList.add(wave);
                    }
                }
            }
            // The list is replaced only when a waves section exists; otherwise the default empty
            // list stays.
            def.setWaves(waveList);
        }

        return def;
    }

    /**
     * Writes over the keys of the given section. Setting a key to null removes it in Bukkit
     * config, which is how unset levels drop out. For example, minLevel 0 is written as null and
     * reloads as -1.
     */
    public void saveToConfig(ConfigurationSection config) {
        config.set("id", id);
        config.set("mob", mobId);
        config.set("enabled", enabled);
        config.set("interval", intervalSeconds);
        config.set("spawn-radius", spawnRadius);
        config.set("max-nearby", maxNearby);
        config.set("min-level", minLevel > 0 ? minLevel : null);
        config.set("max-level", maxLevel > 0 ? maxLevel : null);
        // createSection replaces any existing location sub-section with a fresh one before the
        // coordinates are written.
        LocationUtil.toConfig(config.createSection("location"), location);
        
        config.set("hologram.enabled", hologramEnabled);
        config.set("hologram.offset", hologramOffset);
        config.set("hologram.lines", hologramLines);
        
        // Wave mode
        config.set("wave-mode", waveMode);
        config.set("wave-reset-time", waveResetTimeSeconds);
        
        // Leash
        if (leashDistance > 0) {
            config.set("leash-distance", leashDistance);
        }
        // When the action is null, the key is left out, so a reload gives the default "TELEPORT".
        if (leashAction != null) {
            config.set("leash-action", leashAction);
        }
    }
}
