/*
 * Works out level-adjusted attribute values for a mob definition. Each base attribute is
 * multiplied by its own factor once for every level above 1. The factors come from the
 * definition's level-scaling map, which accepts several key spellings, and built-in defaults apply
 * when no key is present.
 */
package org.bralevan.level;

import java.util.HashMap;
import java.util.Map;

import org.bralevan.mob.MobDefinition;
import org.bukkit.attribute.Attribute;

public class LevelScaler {

    /**
     * Levels of 1 or less return the base unchanged. For example, base 20 with factor 1.15 at
     * level 3 gives 20 × 1.15² = 26.45.
     */
    public static double scale(double baseValue, double scalingFactor, int level) {
        if (level <= 1) {
            return baseValue;
        }
        return baseValue * Math.pow(scalingFactor, level - 1);
    }

    /**
     * Only attributes in the definition's base map appear in the result, and a fresh map is built
     * on each call.
     */
    public static Map<Attribute, Double> scaleAttributes(MobDefinition def, int level) {
        HashMap<Attribute, Double> scaled = new HashMap<>();
        Map<Attribute, Double> base = def.getBaseAttributes();
        Map<String, Double> scalingFactors = def.getLevelScaling();
        for (Map.Entry<Attribute, Double> entry : base.entrySet()) {
            Attribute attr = entry.getKey();
            double baseValue = entry.getValue();
            double factor = LevelScaler.getFactor(attr, scalingFactors);
            double scaledVal = LevelScaler.scale(baseValue, factor, level);
            scaled.put(attr, scaledVal);
        }
        return scaled;
    }

    private static double getFactor(Attribute attr, Map<String, Double> scalingFactors) {
        // A null scaling map is treated as empty, so the defaults apply.
        if (scalingFactors == null) {
            scalingFactors = new HashMap<>();
        }
        if (attr == Attribute.MAX_HEALTH) {
            return LevelScaler.getAny(scalingFactors, 1.15, "health", "max-health", "max_health");
        }
        if (attr == Attribute.ATTACK_DAMAGE) {
            return LevelScaler.getAny(scalingFactors, 1.12, "damage", "attack-damage", "attack_damage");
        }
        if (attr == Attribute.MOVEMENT_SPEED) {
            return LevelScaler.getAny(scalingFactors, 1.02, "speed", "movement-speed", "movement_speed");
        }
        if (attr == Attribute.ARMOR) {
            return LevelScaler.getAny(scalingFactors, 1.08, "armor");
        }
        if (attr == Attribute.ARMOR_TOUGHNESS) {
            return LevelScaler.getAny(scalingFactors, 1.05, "armor-toughness", "armor_toughness");
        }
        if (attr == Attribute.KNOCKBACK_RESISTANCE) {
            return LevelScaler.getAny(scalingFactors, 1.05, "knockback-resistance", "knockback_resistance");
        }
        // Any other attribute scales by 1.1 per level, and no config key can change it.
        return 1.1;
    }

    private static double getAny(Map<String, Double> map, double defaultValue, String ... keys) {
        for (String key : keys) {
            // Keys are tried in the order given and the first one present wins. If both "health"
            // and "max_health" are set, "health" is used.
            if (!map.containsKey(key)) continue;
            return map.get(key);
        }
        return defaultValue;
    }
}
