/*
 * Spawns three mobs with leash limits, moves each far past its leash, and checks the three
 * outcomes after 20 ticks. The elite skeleton is being pulled back, and mob r, with leash-action
 * RESET, is back at 0 65 0 at full health. The generator's zombie is teleported back to exactly
 * where it was.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;

import org.bralevan.TestServer;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LeashTest {
    @TempDir
    Path folder;

    @Test
    void pullsTeleportsOrResetsMobsBeyondTheirLeash() throws Exception {
        try (TestServer t = TestServer.start(folder, Map.of(
                "mobs/mobs/r.yml", "id: r\ntype: ZOMBIE\nleash-distance: 5\nleash-action: RESET",
                "generators/g.yml", "id: g\nmob: infernal_zombie\ninterval: 1\nspawn-radius: 0\nmax-nearby: 1\n"
                        + "leash-distance: 5\nlocation: {world: world, x: 20, y: 64, z: 20}"))) {
            // Forty ticks let the generator, with interval 1 and max-nearby 1, spawn its one
            // zombie.
            t.run("join Steve", "as Steve axomobs spawn elite_skeleton", "as Steve axomobs spawn r").tick(40);
            LivingEntity skeleton = t.mob("elite_skeleton"), reset = t.mob("r"), zombie = t.mob("infernal_zombie");
            Location zombieOrigin = zombie.getLocation();
            // Damaging r first is what makes the full-health check after the reset meaningful.
            t.run("hit Steve " + reset.getEntityId() + " 5",
                    "tpe " + skeleton.getEntityId() + " 40 65 0",
                    "tpe " + reset.getEntityId() + " 0 65 30",
                    "tpe " + zombie.getEntityId() + " 40 65 40").tick(20);

            // After being teleported to x 40, the skeleton is expected to have moved back below
            // 39.5 but not yet past 30.
            assertTrue(skeleton.getLocation().getX() < 39.5 && skeleton.getLocation().getX() > 30, skeleton.getLocation().toString());
            assertEquals(new Location(t.server.getWorld(), 0, 65, 0), reset.getLocation());
            assertEquals(reset.getAttribute(Attribute.MAX_HEALTH).getValue(), reset.getHealth());
            assertEquals(zombieOrigin, zombie.getLocation());
        }
    }
}
