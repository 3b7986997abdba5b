/*
 * Checks the random-spawn job, which spawns listed mobs around players in the configured worlds.
 * Each mob lands in a ring around the player at a fixed level, and the count near each player is
 * capped. After a reload that changes the world list to "nether", nothing more appears in "world".
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bralevan.TestServer;
import org.bralevan.util.Keys;
import org.bukkit.entity.LivingEntity;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RandomSpawnTest {
    @TempDir
    Path folder;

    /**
     * The %s slot takes the world list, so one config text serves both the first phase and the
     * reload.
     */
    static final String CONFIG = "random-spawn: {enabled: true, interval-ticks: 10, worlds: [%s], mobs: [elite_skeleton],"
            + " level: {min: 6, max: 6}, max-nearby: 2, min-distance: 8, max-distance: 12}";

    /**
     * Skeletons are recognised by the mob id tag in their persistent data, not by entity type.
     */
    List<LivingEntity> skeletons(TestServer t) {
        return t.entities(LivingEntity.class).stream()
                .filter(e -> "elite_skeleton".equals(e.getPersistentDataContainer().get(Keys.mobId(), PersistentDataType.STRING))).toList();
    }

    @Test
    void spawnsAroundPlayersInConfiguredWorldsUpToMaxNearby() throws Exception {
        try (TestServer t = TestServer.start(folder, Map.of("config.yml", CONFIG.formatted("world")))) {
            // 60 ticks is six 10-tick intervals, so the count would pass 2 if max-nearby were not
            // applied.
            t.run("join Steve", "tp Steve 100 65 100").tick(60);
            List<LivingEntity> mobs = skeletons(t);
            assertEquals(2, mobs.size());
            for (LivingEntity mob : mobs) {
                double dx = mob.getLocation().getX() - 100, dz = mob.getLocation().getZ() - 100;
                // Each bound is one block wider than min-distance 8 and max-distance 12.
                assertTrue(Math.hypot(dx, dz) >= 7 && Math.hypot(dx, dz) <= 13, mob.getLocation().toString());
                assertEquals(65, mob.getLocation().getY());
                assertEquals(6, mob.getPersistentDataContainer().get(Keys.level(), PersistentDataType.INTEGER));
            }
            // After every mob is killed, 30 more ticks refill the area to the cap of 2, which
            // shows the job keeps running.
            t.run("axomobs kill all").tick(30);
            assertEquals(2, skeletons(t).size());

            // The config file is rewritten on disk, so only the reload command brings the new
            // world list into effect.
            Files.writeString(t.dataFile("config.yml").toPath(), CONFIG.formatted("nether"));
            t.run("axomobs reload", "axomobs kill all").tick(60);
            assertEquals(0, skeletons(t).size());
        }
    }
}
