/*
 * Holds one immutable enabled flag with a min and max level, read from a config section by
 * fromConfig or built directly; disabled() is the fallback used for a missing section.
 */
package org.bralevan.level;

import org.bukkit.configuration.ConfigurationSection;

public class LevelConfig {

    private final boolean enabled;
    private final int min;
    private final int max;

    public LevelConfig(boolean enabled, int min, int max) {
        this.enabled = enabled;
        this.min = min;
        this.max = max;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getMin() {
        return this.min;
    }

    public int getMax() {
        return this.max;
    }

    /**
     * A null section yields the disabled config; otherwise each absent key falls back to enabled
     * false, min 1, max 1, so an empty section behaves like disabled().
     */
    public static LevelConfig fromConfig(ConfigurationSection section) {
        if (section == null) {
            return disabled();
        }
        return new LevelConfig(
                section.getBoolean("enabled", false),
                section.getInt("min", 1),
                section.getInt("max", 1)
        );
    }

    public static LevelConfig disabled() {
        return new LevelConfig(false, 1, 1);
    }
}
