/*
 * Checks natural spawn handling. A mob with spawn-chance 100 replaces a matching vanilla spawn.
 * Vanilla mobs get a level from their distance, with scaled health and a name showing it, and
 * passive mobs are leveled only when level-passive-mobs is on. Turning vanilla leveling off still
 * leaves the replacement working.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bralevan.TestServer;
import org.bralevan.util.Keys;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NaturalSpawnTest {
    @TempDir
    Path folder;

    /**
     * %s receives true or false for level-passive-mobs.
     */
    static final String CONFIG = "vanilla-mobs-leveling: {distance-scaling: true, blocks-per-level: 10, level-passive-mobs: %s}";

    LivingEntity last(TestServer t, EntityType type) {
        // Returns the last listed entity of the given type, or null if none exists.
        return t.entities(LivingEntity.class).stream().filter(e -> e.getType() == type).reduce((a, b) -> b).orElse(null);
    }

    Integer level(LivingEntity e) {
        return e.getPersistentDataContainer().get(Keys.level(), PersistentDataType.INTEGER);
    }

    @Test
    void replacesCompatibleSpawnsAndLevelsVanillaMobs() throws Exception {
        try (TestServer t = TestServer.start(folder, Map.of("config.yml", CONFIG.formatted(false),
                "mobs/mobs/frost.yml", "id: frost\ntype: SKELETON\nspawn-chance: 100\nlevel: {enabled: true, min: 3, max: 3}"))) {
            t.run("spawn STRAY 3 65 3", "spawn CREEPER 100 65 0", "spawn COW 5 65 5");
            // The stray is replaced by frost, a SKELETON whose level is fixed at 3.
            assertNull(last(t, EntityType.STRAY));
            assertEquals(3, level(t.mob("frost")));

            LivingEntity creeper = last(t, EntityType.CREEPER);
            // At x 100 with 10 blocks per level, the creeper is level 11. Its max health is 20 ×
            // 1.12^10 ≈ 62.1, shown as 62HP, and its current health equals that value.
            assertEquals(11, level(creeper));
            assertEquals(20 * Math.pow(1.12, 10), creeper.getAttribute(Attribute.MAX_HEALTH).getValue(), 1e-6);
            assertEquals(creeper.getAttribute(Attribute.MAX_HEALTH).getValue(), creeper.getHealth(), 1e-6);
            assertEquals("LVL11 -> Creeper <- 62HP", t.server.plain(creeper.customName()));
            assertEquals(2, t.entities(TextDisplay.class).size());
            // Passive mobs are skipped while level-passive-mobs is false.
            assertNull(level(last(t, EntityType.COW)));

            Files.writeString(t.dataFile("config.yml").toPath(), CONFIG.formatted(true));
            t.run("axomobs reload", "spawn COW 5 65 5");
            // With the setting true, the cow at 5 65 5 gets level 1.
            assertEquals(1, level(last(t, EntityType.COW)));

            Files.writeString(t.dataFile("config.yml").toPath(), "vanilla-mobs-leveling: {enabled: false}");
            t.run("axomobs reload", "spawn STRAY 3 65 3", "spawn CREEPER 100 65 0");
            assertNull(last(t, EntityType.STRAY));
            // Both strays were replaced, so frost is tracked twice.
            assertEquals(2, t.plugin.getMobTracker().getByDefinitionId("frost").size());
            assertNull(level(last(t, EntityType.CREEPER)));
        }
    }
}
