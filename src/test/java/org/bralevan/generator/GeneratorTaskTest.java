/*
 * Drives a wave-mode generator through a full cycle: waiting for a player, countdown, waves in
 * progress, cleared, completed and back to waiting. The cycle then runs again across a plugin
 * reload. The fields t and state are shared by the test and await. state is fetched again after
 * the reload, and its alive count is checked against the tracker.
 */
package org.bralevan.generator;

import static org.bralevan.generator.GeneratorWaveState.Status.COMPLETED;
import static org.bralevan.generator.GeneratorWaveState.Status.COUNTDOWN;
import static org.bralevan.generator.GeneratorWaveState.Status.IN_PROGRESS;
import static org.bralevan.generator.GeneratorWaveState.Status.WAITING_START;
import static org.bralevan.generator.GeneratorWaveState.Status.WAVE_CLEARED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.bralevan.TestServer;
import org.bralevan.mob.MobInstance;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratorTaskTest {
    @TempDir
    Path folder;

    /**
     * Assigned by the test before any call to await, which reads both.
     */
    TestServer t;
    GeneratorWaveState state;

    /** Ticks until the status is reached; the ticks it took. */
    int await(GeneratorWaveState.Status status) {
        int ticks = 0;
        // The 400-tick cap makes a stuck status fail the assertion below instead of hanging the
        // test.
        while (state.getStatus() != status && ticks < 400) {
            t.tick(1);
            ticks++;
        }
        assertEquals(status, state.getStatus());
        return ticks;
    }

    @Test
    void wavesRunThroughTheirStatesChooseLevelsAndCountTheirMobsAfterReload() throws Exception {
        // Wave one asks for 20 plain mobs at level 5 to 6, one at min-level 8 with no max, and one
        // plain with no level. It also asks for one ranged mob that keeps its own fixed level 4,
        // giving 23 mobs. Wave two is written as a section with one ranged mob.
        try (TestServer server = TestServer.start(folder, Map.of(
                "mobs/mobs/plain.yml", "id: plain\ntype: ZOMBIE",
                "mobs/mobs/ranged.yml", "id: ranged\ntype: ZOMBIE\nlevel: {enabled: true, min: 4, max: 4}",
                "generators/w.yml", """
                        id: w
                        wave-mode: true
                        wave-reset-time: 3
                        location: {world: world, x: 50, y: 64, z: 0}
                        waves:
                          one:
                            countdown: 2
                            delay-next: 2
                            mobs:
                              - {id: plain, amount: 20, min-level: 5, max-level: 6}
                              - {id: plain, min-level: 8}
                              - {id: plain}
                              - {id: ranged}
                          two:
                            mobs: {ranged: {}}
                        """))) {
            t = server;
            state = t.plugin.getGeneratorManager().getGenerators().get("w").getWaveState();
            // After 60 ticks with Steve where he joined, the generator at x 50 is still waiting.
            t.run("join Steve").tick(60);
            assertEquals(WAITING_START, state.getStatus());

            // At x 25 Steve is near enough for the countdown to start.
            t.run("tp Steve 25 65 0");
            await(COUNTDOWN);
            // A countdown of 2 is expected to take more than 20 ticks before the wave starts.
            assertTrue(await(IN_PROGRESS) > 20);
            t.tick(40);
            assertEquals(IN_PROGRESS, state.getStatus());
            // Tallies live mobs by id and level. Plain mobs without a level are level 1, min-level
            // 8 gives exactly 8, and ranged keeps 4.
            Map<String, Integer> levels = new TreeMap<>();
            for (MobInstance mob : t.plugin.getMobTracker().getAll()) {
                levels.merge(mob.getDefinition().getId() + " " + mob.getLevel(), 1, Integer::sum);
            }
            assertEquals(Set.of("plain 1", "plain 5", "plain 6", "plain 8", "ranged 4"), levels.keySet());
            assertEquals(20, levels.get("plain 5") + levels.get("plain 6"));
            // 20 + 1 + 1 + 1 = 23 mobs counted for the wave, all of them alive.
            assertEquals(23, state.getTotalMobsInWave());
            assertEquals(23, state.getAliveMobsCount());

            // Killing every mob clears wave one. With delay-next 2, more than 20 ticks pass before
            // wave two starts at index 1.
            t.run("axomobs kill all");
            await(WAVE_CLEARED);
            assertTrue(await(IN_PROGRESS) > 20);
            assertEquals(1, state.getCurrentWaveIndex());
            t.tick(5).run("axomobs kill all");
            // Clearing the last wave completes the run, and wave-reset-time 3 keeps it from
            // waiting again for more than 40 ticks.
            await(COMPLETED);
            assertTrue(await(WAITING_START) > 40);
            await(COUNTDOWN);

            await(IN_PROGRESS);
            // A reload during wave one must keep the 23 mobs counted, and 100 further ticks must
            // spawn no extra ones.
            t.tick(40).run("axomobs reload");
            state = t.plugin.getGeneratorManager().getGenerators().get("w").getWaveState();
            assertEquals(23, state.getAliveMobsCount());
            t.tick(100);
            assertEquals(23, t.plugin.getMobTracker().getAll().size());
            assertEquals(23, state.getAliveMobsCount());
            t.run("axomobs kill all");
            // The alive count drops to zero at once after the kill, and the generator is expected
            // to reach a countdown again.
            assertEquals(0, state.getAliveMobsCount());
            await(COUNTDOWN);
        }
    }
}
