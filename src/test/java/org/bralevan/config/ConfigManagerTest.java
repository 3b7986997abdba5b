/*
 * Checks ConfigManager.getVanillaMobLevel in its random mode and its distance-scaling mode, with
 * every level held between min-level 3 and max-level 5.
 */
package org.bralevan.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.bralevan.TestServer;
import org.bukkit.Location;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
    @Test
    void vanillaLevelIsRandomOrGrowsWithDistanceWithinMinAndMax(@TempDir Path folder) throws Exception {
        try (TestServer t = TestServer.start(folder, Map.of("config.yml",
                "vanilla-mobs-leveling: {min-level: 3, max-level: 5, blocks-per-level: 10}"))) {
            ConfigManager c = t.plugin.getConfigManager();
            Set<Integer> seen = new TreeSet<>();
            // Without scaling, distance plays no part, so 200 draws at x 1000 must hit each of 3,
            // 4 and 5 and nothing else.
            for (int i = 0; i < 200; i++) seen.add(c.getVanillaMobLevel(new Location(t.server.getWorld(), 1000, 65, 0)));
            assertEquals(Set.of(3, 4, 5), seen);

            c.getConfig().set("vanilla-mobs-leveling.distance-scaling", true);
            // With 10 blocks per level the level is min plus distance divided by 10, capped at
            // max. For example, 19 gives 3 + 1 = 4, 20 gives 3 + 2 = 5, and 1000 is capped at 5.
            for (int[] distanceLevel : new int[][] {{0, 3}, {19, 4}, {20, 5}, {1000, 5}}) {
                assertEquals(distanceLevel[1], c.getVanillaMobLevel(new Location(t.server.getWorld(), distanceLevel[0], 65, 0)));
            }
            // A blocks-per-level of 0 must not fail, and at x 150 the expected level is 4.
            c.getConfig().set("vanilla-mobs-leveling.blocks-per-level", 0);
            assertEquals(4, c.getVanillaMobLevel(new Location(t.server.getWorld(), 150, 65, 0)));
        }
    }
}
