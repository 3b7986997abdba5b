/*
 * Immutable set of three visibility flags and three format strings, built from a
 * ConfigurationSection or from hard-coded defaults. fromConfig reads name, level and health, each
 * defaulting to true, and name-format, level-format and health-format, each defaulting to null.
 */
package org.bralevan.display;

import org.bukkit.configuration.ConfigurationSection;

public class DisplayConfig {

    private final boolean showName;
    private final boolean showLevel;
    private final boolean showHealth;
    /**
     * A null format means the key was absent; nothing here substitutes a fallback string.
     */
    private final String nameFormat;
    private final String levelFormat;
    private final String healthFormat;

    public DisplayConfig(boolean showName, boolean showLevel, boolean showHealth,
                          String nameFormat, String levelFormat, String healthFormat) {
        this.showName = showName;
        this.showLevel = showLevel;
        this.showHealth = showHealth;
        this.nameFormat = nameFormat;
        this.levelFormat = levelFormat;
        this.healthFormat = healthFormat;
    }

    public boolean isShowName() {
        return showName;
    }

    public boolean isShowLevel() {
        return showLevel;
    }

    public boolean isShowHealth() {
        return showHealth;
    }

    public String getNameFormat() {
        return nameFormat;
    }

    public String getLevelFormat() {
        return levelFormat;
    }

    public String getHealthFormat() {
        return healthFormat;
    }

    public static DisplayConfig fromConfig(ConfigurationSection section) {
        // A missing section is not an error: every flag becomes true and every format null, the
        // same values that absent keys give below.
        if (section == null) return defaults();
        return new DisplayConfig(
                section.getBoolean("name", true),
                section.getBoolean("level", true),
                section.getBoolean("health", true),
                section.getString("name-format", null),
                section.getString("level-format", null),
                section.getString("health-format", null)
        );
    }

    public static DisplayConfig defaults() {
        return new DisplayConfig(true, true, true, null, null, null);
    }
}
