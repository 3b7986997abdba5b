/*
 * Runs a test server with a two-wave generator and the PlaceholderAPI hook, then expands
 * placeholders through the "papi" command. The player first reads the generator status before any
 * mob exists. They then stand facing a level 7 mob to read its id and level along with the
 * generator's state and wave. Finally they step aside so the looked-at mob placeholder comes back
 * empty.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.bralevan.TestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholderApiTest {
    @TempDir
    Path folder;

    @Test
    void mobLookedAtAndWaveGenerator() throws Exception {
        // Wave w1 carries a 30 countdown and two waves are defined, so the generator is expected
        // to report COUNTDOWN with the wave reading 1/2.
        String dungeon = "id: dungeon\nmob: infernal_zombie\nwave-mode: true\nlocation: {world: world, x: 0, y: 65, z: 10}\n"
                + "waves:\n  w1: {countdown: 30, mobs: [{id: elite_skeleton, amount: 1}]}\n"
                + "  w2: {mobs: [{id: elite_skeleton, amount: 1}]}\n";
        try (TestServer t = TestServer.start(folder, Map.of("generators/dungeon.yml", dungeon), "PlaceholderAPI")) {
            t.run("join Steve", "papi Steve %axomobs_generator_dungeon_status%");
            t.run("as Steve axomobs spawn infernal_zombie 7", "tp Steve 0 65 -3").tick(40);
            t.run("papi Steve %axomobs_mob_id% %axomobs_mob_level% %axomobs_generator_dungeon_status% "
                    + "%axomobs_generator_dungeon_wave%/%axomobs_generator_dungeon_wave_total%");
            // After the player moves to x 5, the zombie is no longer the looked-at target, so the
            // mob id expands to nothing between the brackets.
            t.run("tp Steve 5 65 -3").tick(6).run("papi Steve [%axomobs_mob_id%]");
            assertTrue(t.output().contains("[papi] WAITING_START"), t.output().toString());
            assertTrue(t.output().contains("[papi] []"));
            assertTrue(t.output().contains("[papi] infernal_zombie 7 COUNTDOWN 1/2"), t.output().toString());
        }
    }
}
