/*
 * Checks that LocationUtil writes a location, yaw and pitch included, to a config and reads back
 * an equal one. It also checks that it gives null when the saved world name is not a loaded world.
 */
package org.bralevan.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Path;

import org.bralevan.TestServer;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocationUtilTest {
    @Test
    void roundTripsAndNeedsALoadedWorld(@TempDir Path folder) throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            Location at = new Location(t.server.getWorld(), 1.5, 65, -2.25, 90f, -10f);
            YamlConfiguration yaml = new YamlConfiguration();
            LocationUtil.toConfig(yaml, at);
            assertEquals(at, LocationUtil.fromConfig(yaml));
            // No world named nether is loaded on the test server.
            yaml.set("world", "nether");
            assertNull(LocationUtil.fromConfig(yaml));
        }
    }
}
