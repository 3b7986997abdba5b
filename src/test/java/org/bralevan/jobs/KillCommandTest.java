/*
 * Checks that kill rejects any target other than all, and that kill all removes every tracked mob
 * and reports the count. Afterwards only the player remains as an entity and the killed boss's bar
 * is hidden.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bralevan.TestServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KillCommandTest {
    @TempDir
    Path folder;

    @Test
    void killAllRemovesAndCountsTrackedMobs() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // The 2 is a level, so one zombie and one boss spawn, giving a tracked count of 2.
            t.run("join Steve", "as Steve am spawn infernal_zombie 2", "as Steve am spawn undead_king", "axomobs kill zombie").tick(5);
            assertTrue(t.output().contains("[to console] Specify 'all' for now."));
            assertEquals(2, t.plugin.getMobTracker().count());

            t.run("mob kill all").tick(10);
            assertTrue(t.output().contains("[to console] Killed 2 mobs."));
            assertEquals(0, t.plugin.getMobTracker().count());
            // No drops or other entities remain; the player is the only entity.
            assertEquals(List.of(t.player("Steve")), t.entities(Entity.class));
            assertTrue(t.player("Steve").getShownBossBars().isEmpty());
        }
    }
}
