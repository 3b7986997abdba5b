// Stand-in for Bukkit's Attribute (Paper API), written for AxoMobs' calls.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH(20), ATTACK_DAMAGE(2), MOVEMENT_SPEED(0.7), ARMOR(0), ARMOR_TOUGHNESS(0), KNOCKBACK_RESISTANCE(0),
    FOLLOW_RANGE(32), ATTACK_SPEED(4);

    private final double defaultValue;

    Attribute(double defaultValue) { this.defaultValue = defaultValue; }

    /** The value a new entity starts with when its type sets none. */
    public double getDefaultValue() { return defaultValue; }
}
