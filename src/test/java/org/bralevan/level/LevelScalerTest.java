/*
 * Unit tests for LevelScaler that need no server. Scaling multiplies a base value by a factor
 * raised to level minus one, and levels 1 and 0 leave the base unchanged. Per-attribute factors
 * come from level.scaling, which accepts both underscore and hyphen keys, and attributes without a
 * factor fall back to defaults.
 */
package org.bralevan.level;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.logging.Logger;

import org.bralevan.mob.MobDefinition;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class LevelScalerTest {
    @Test
    void scalesByFactorPowerAboveLevelOne() {
        assertEquals(10, LevelScaler.scale(10, 2, 1));
        assertEquals(10, LevelScaler.scale(10, 2, 0));
        // 10 × 2^(3 − 1) = 40.
        assertEquals(40, LevelScaler.scale(10, 2, 3));
    }

    @Test
    void factorsPerAttributeWithDefaultsAndAliases() throws Exception {
        YamlConfiguration c = new YamlConfiguration();
        c.loadFromString("""
                id: m
                type: ZOMBIE
                level: {scaling: {max_health: 2, attack-damage: 3}}
                attributes: {health: 10, damage: 10, speed: 10, armor: 10, armor_toughness: 10,
                  knockback_resistance: 10, follow_range: 10}
                """);
        // At level 2 each attribute is multiplied by its factor once. Health uses 2 and damage
        // uses 3 from the config, while the others use defaults, for example speed 10 × 1.02 =
        // 10.2 and follow range 10 × 1.1 = 11.
        Map<Attribute, Double> s = LevelScaler.scaleAttributes(MobDefinition.fromConfig(c, Logger.getGlobal()), 2);
        assertEquals(20, s.get(Attribute.MAX_HEALTH), 1e-9);
        assertEquals(30, s.get(Attribute.ATTACK_DAMAGE), 1e-9);
        assertEquals(10.2, s.get(Attribute.MOVEMENT_SPEED), 1e-9);
        assertEquals(10.8, s.get(Attribute.ARMOR), 1e-9);
        assertEquals(10.5, s.get(Attribute.ARMOR_TOUGHNESS), 1e-9);
        assertEquals(10.5, s.get(Attribute.KNOCKBACK_RESISTANCE), 1e-9);
        assertEquals(11, s.get(Attribute.FOLLOW_RANGE), 1e-9);

        // With level.scaling removed, health and damage fall back to their defaults: 10 × 1.15 =
        // 11.5 and 10 × 1.12 = 11.2.
        c.set("level.scaling", null);
        s = LevelScaler.scaleAttributes(MobDefinition.fromConfig(c, Logger.getGlobal()), 2);
        assertEquals(11.5, s.get(Attribute.MAX_HEALTH), 1e-9);
        assertEquals(11.2, s.get(Attribute.ATTACK_DAMAGE), 1e-9);
    }
}
