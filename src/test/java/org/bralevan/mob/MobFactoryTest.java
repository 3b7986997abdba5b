/*
 * Checks how spawnMob settles a mob's level from its definition's level settings. With the range
 * enabled, a requested level at or above min is kept, one below min is raised to min, and a
 * non-positive one is drawn from min to max. With it disabled, a request of 3 is kept and a
 * request of 0 becomes 1.
 */
package org.bralevan.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.bralevan.TestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobFactoryTest {
    @TempDir
    Path folder;

    @Test
    void levelIsKeptRaisedToMinPickedFromRangeOrOneWhenDisabled() throws Exception {
        try (TestServer t = TestServer.start(folder, Map.of(
                "mobs/mobs/r.yml", "id: r\ntype: ZOMBIE\nlevel: {enabled: true, min: 5, max: 7}\n",
                "mobs/mobs/p.yml", "id: p\ntype: ZOMBIE\nlevel: {enabled: false, min: 5, max: 7}\n"))) {
            MobFactory f = t.plugin.getMobFactory();
            MobDefinition r = t.plugin.getMobRegistry().getAny("r"), p = t.plugin.getMobRegistry().getAny("p");
            var at = t.server.getWorld().getSpawnLocation();
            assertEquals(9, f.spawnMob(r, at, 9).getLevel());
            assertEquals(5, f.spawnMob(r, at, 2).getLevel());
            for (int i = 0; i < 20; i++) {
                // i % 2 - 1 alternates between -1 and 0, covering both non-positive requests.
                int level = f.spawnMob(r, at, i % 2 - 1).getLevel();
                assertTrue(level >= 5 && level <= 7, "level " + level);
            }
            assertEquals(1, f.spawnMob(p, at, 0).getLevel());
            assertEquals(3, f.spawnMob(p, at, 3).getLevel());
        }
    }
}
