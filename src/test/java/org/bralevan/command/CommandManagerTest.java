/*
 * Sends spawn commands with bad arguments from the console and as a deopped player, then checks
 * that each reports its error and nothing is spawned or queued.
 */
package org.bralevan.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bralevan.TestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandManagerTest {
    @TempDir
    Path folder;

    @Test
    void spawnErrorsSpawnNothing() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // Steve is deopped before his own attempts, so his two spawn commands do nothing and
            // his tab completion of the base command is expected to be an empty list.
            t.run("join Steve", "axomobs spawn nope 3 Steve", "axomobs spawn infernal_zombie 3 Nobody",
                    "axomobs spawn infernal_zombie", "deop Steve", "as Steve axomobs spawn infernal_zombie 3",
                    "as Steve am spawn boss undead_king", "complete Steve axomobs ").tick(5);
            assertTrue(t.output().containsAll(List.of("[to console] Mob not found.", "[to console] Player not found.",
                    "[to console] You must specify a player if running from console.", "[complete] []")));
            // No line may mention a queued spawn or a thrown exception, and the mob tracker must
            // stay at zero.
            assertTrue(t.output().stream().noneMatch(l -> l.contains("Spawn queued") || l.contains("threw")));
            assertEquals(0, t.plugin.getMobTracker().count());
        }
    }
}
