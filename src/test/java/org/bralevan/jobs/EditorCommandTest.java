/*
 * Checks that the three editor commands, reached through the axomobs, am and mob aliases, do not
 * fail when run from the console. It also checks that tab completion after boss editor offers only
 * the boss, and that each command opens a titled inventory when a player runs it.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bralevan.TestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditorCommandTest {
    @TempDir
    Path folder;

    @Test
    void editorsOpenForPlayersOnly() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            t.run("join Steve", "axomobs editor", "am mob editor infernal_zombie", "mob boss editor undead_king",
                    "complete Steve axomobs boss editor ");
            // Console runs must not throw; every output line is scanned for the word threw.
            assertTrue(t.output().stream().noneMatch(l -> l.contains("threw")));
            assertTrue(t.output().contains("[complete] [undead_king]"));
            List<String> titles = new ArrayList<>();
            for (String line : List.of("axomobs editor", "am mob editor infernal_zombie", "mob boss editor undead_king")) {
                t.run("as Steve " + line);
                titles.add(t.server.plain(t.player("Steve").getOpenInventory().title()));
            }
            assertEquals(List.of("AxoMobs", "Mob: infernal_zombie", "Boss: undead_king"), titles);
        }
    }
}
