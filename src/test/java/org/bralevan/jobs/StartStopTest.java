/*
 * Starts the plugin from its plugin.yml and checks that it writes default files and loads 3 mobs
 * and 2 generators without warnings or errors. It then spawns a mob and a boss. Closing the server
 * must disable the plugin, empty the tracker and hide boss bars, and one tick later no text
 * displays remain.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bralevan.TestServer;
import org.bukkit.entity.TextDisplay;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartStopTest {
    @TempDir
    Path folder;

    @Test
    void enablesFromPluginYmlAndClearsOnStop() throws Exception {
        // No try-with-resources here, because the assertions after close() need the server object
        // to stay reachable.
        TestServer t = TestServer.start(folder);
        assertTrue(t.plugin.isEnabled());
        assertTrue(t.dataFile("config.yml").isFile());
        assertTrue(t.dataFile("menus/equipment.yml").isFile());
        assertEquals(3, t.plugin.getMobRegistry().getAll().size());
        assertEquals(2, t.plugin.getGeneratorManager().getAll().size());
        assertTrue(t.output().stream().anyMatch(l -> l.contains("La carga del plugin se realizo correctamente.")));
        assertTrue(t.server.getOutput().stream().noneMatch(l -> l.contains("WARNING") || l.contains("SEVERE")));

        t.run("join Steve", "as Steve axomobs spawn infernal_zombie", "as Steve axomobs spawn undead_king").tick(10);
        assertEquals(2, t.plugin.getMobTracker().count());
        assertEquals(2, t.entities(TextDisplay.class).size());
        // Only the boss shows a bar, so one bar is expected for two mobs.
        assertEquals(1, t.player("Steve").getShownBossBars().size());

        t.close();
        assertFalse(t.plugin.isEnabled());
        assertEquals(0, t.plugin.getMobTracker().count());
        assertTrue(t.player("Steve").getShownBossBars().isEmpty());
        // The extra tick lets the entity removals take effect before the displays are counted.
        t.tick(1);
        assertTrue(t.entities(TextDisplay.class).isEmpty());
    }
}
