/*
 * Checks that a ConditionConfig, built from a type and a value, tests world time, rain, biome, mob
 * health and the mob's distance to a target, with type and value case ignored, and that fromList
 * turns a mixed config list into configs. The test pins down fixed answers: an unknown type
 * passes, a non-numeric value passes, and a missing target fails.
 */
package org.bralevan.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bralevan.TestServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConditionConfigTest {
    @TempDir
    Path folder;

    MobInstance mob;
    Player steve;

    /**
     * Reads the mob and steve fields at each call, so reassigning steve later changes what every
     * following check sees.
     */
    boolean test(String type, String value) { return new ConditionConfig(type, value).test(mob, steve); }

    @Test
    void conditionsReadWorldMobAndTarget() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            steve = t.run("join Steve", "time 14000", "tp Steve 3 65 0").tick(20).player("Steve");
            mob = t.plugin.getMobFactory().spawnMob(t.plugin.getMobRegistry().getAny("infernal_zombie"),
                    t.server.getWorld().getSpawnLocation(), 1);
            assertTrue(test("time", "night"));
            assertFalse(test("TIME", "DAY"));
            assertTrue(test("RAINING", "false"));
            assertFalse(test("RAINING", "true"));
            t.run("time 1000", "storm on").tick(20);
            assertTrue(test("TIME", "DAY"));
            assertFalse(test("TIME", "NIGHT"));
            assertTrue(test("RAIN", "yes"));

            assertTrue(test("BIOME", "plains"));
            assertFalse(test("BIOME", "DESERT"));
            assertTrue(test("HEALTH_BELOW", "100"));
            assertFalse(test("HEALTH_BELOW", "50"));
            // A value that is not a number, like half here or far below, is expected to pass
            // rather than fail.
            assertTrue(test("HEALTH_BELOW", "half"));
            // The target is expected to stand at least 2 and under 4 blocks from the mob, so a
            // limit of 4 passes and 2 fails.
            assertTrue(test("DISTANCE_LESS_THAN", "4"));
            assertFalse(test("DISTANCE_LESS_THAN", "2"));
            assertTrue(test("DISTANCE_LESS_THAN", "far"));
            assertTrue(test("UNKNOWN", "x"));
            steve = null;
            assertFalse(test("DISTANCE_LESS_THAN", "4"));
        }
    }

    @Test
    void fromListReadsMapsAndStrings() {
        // Expected results: a map entry keeps its key as the type, upper-cased; TYPE:VALUE splits
        // at the colon; a bare name gets the value true; the number 5 is dropped.
        List<ConditionConfig> list = ConditionConfig.fromList(List.of(Map.of("time", "NIGHT"), "HEALTH_BELOW:20", "RAINING", 5));
        assertEquals(List.of("TIME=NIGHT", "HEALTH_BELOW=20", "RAINING=true"),
                list.stream().map(c -> c.getType() + "=" + c.getValue()).toList());
        assertEquals(List.of(), ConditionConfig.fromList(null));
    }
}
