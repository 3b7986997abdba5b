/*
 * Holds the settings for one wave (its number, the mobs to spawn with amounts and level bounds, a
 * countdown, a delay before the next wave and a final-boss flag) and builds them from a Bukkit
 * configuration section. The static fromConfig reads the scalar keys with defaults and then reads
 * "mobs" in one of two accepted shapes: a list of maps or a section of keyed entries.
 */
package org.bralevan.generator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public class GeneratorWave {
    private int waveNumber;
    private List<WaveMob> mobs = new ArrayList<>();
    private int countdownSeconds = 5;
    private int delayNextSeconds = 5;
    private boolean isFinalBoss = false;

    /**
     * amount falls back to 1 and each level bound falls back to -1 when its key is absent.
     */
    public record WaveMob(String mobId, int amount, int minLevel, int maxLevel) {}

    public int getWaveNumber() {
        return waveNumber;
    }

    public void setWaveNumber(int waveNumber) {
        this.waveNumber = waveNumber;
    }

    public List<WaveMob> getMobs() {
        return mobs;
    }

    public void setMobs(List<WaveMob> mobs) {
        this.mobs = mobs;
    }

    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public void setCountdownSeconds(int countdownSeconds) {
        this.countdownSeconds = countdownSeconds;
    }

    public int getDelayNextSeconds() {
        return delayNextSeconds;
    }

    public void setDelayNextSeconds(int delayNextSeconds) {
        this.delayNextSeconds = delayNextSeconds;
    }

    public boolean isFinalBoss() {
        return isFinalBoss;
    }

    public void setFinalBoss(boolean finalBoss) {
        isFinalBoss = finalBoss;
    }

    /**
     * Returns null for a null section. Otherwise countdown and delay-next default to 5 seconds and
     * final-boss defaults to false.
     */
    public static GeneratorWave fromConfig(int waveNum, ConfigurationSection config) {
        if (config == null) return null;

        GeneratorWave wave = new GeneratorWave();
        wave.setWaveNumber(waveNum);
        wave.setCountdownSeconds(config.getInt("countdown", 5));
        wave.setDelayNextSeconds(config.getInt("delay-next", 5));
        wave.setFinalBoss(config.getBoolean("final-boss", false));

        List<WaveMob> mobList = new ArrayList<>();

        // In the list shape each value is read through toString, so 3 and "3" both give 3, while a
        // non-numeric value throws NumberFormatException. Maps without an "id" are skipped.
        if (config.isList("mobs")) {
            List<Map<?, ?>> list = config.getMapList("mobs");
            for (Map<?, ?> map : list) {
                String id = map.containsKey("id") ? map.get("id").toString() : null;
                int amount = map.containsKey("amount") ? Integer.parseInt(map.get("amount").toString()) : 1;
                int minLevel = map.containsKey("min-level") ? Integer.parseInt(map.get("min-level").toString()) : -1;
                int maxLevel = map.containsKey("max-level") ? Integer.parseInt(map.get("max-level").toString()) : -1;
                if (id != null) {
                    mobList.add(new WaveMob(id, amount, minLevel, maxLevel));
                }
            }
        } else if (config.isConfigurationSection("mobs")) {
            ConfigurationSection mobsSec = config.getConfigurationSection("mobs");
            if (mobsSec != null) {
                for (String key : mobsSec.getKeys(false)) {
                    ConfigurationSection entry = mobsSec.getConfigurationSection(key);
                    if (entry != null) {
                        String id = entry.getString("id", key);
                        int amount = entry.getInt("amount", 1);
                        int minLevel = entry.getInt("min-level", -1);
                        int maxLevel = entry.getInt("max-level", -1);
                        mobList.add(new WaveMob(id, amount, minLevel, maxLevel));
                    }
                }
            }
        }

        // The list is left empty when "mobs" is missing or is neither a list nor a section.
        wave.setMobs(mobList);
        return wave;
    }
}
