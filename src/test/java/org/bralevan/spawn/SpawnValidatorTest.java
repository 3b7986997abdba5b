/*
 * Checks that isValidSpawnLocation needs solid ground below and free, non-liquid blocks at feet
 * and head height.
 */
package org.bralevan.spawn;

import static org.bralevan.spawn.SpawnValidator.isValidSpawnLocation;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class SpawnValidatorTest {
    @Test
    void needsSolidGroundAndTwoFreeNonLiquidBlocks() {
        World w = new World("w");
        w.setBlockType(1, 66, 0, Material.STONE);
        w.setBlockType(2, 65, 0, Material.WATER);
        // Feet at y 65 pass; y 66 is expected to lack ground beneath, and y 64 to put the feet
        // inside it.
        assertTrue(isValidSpawnLocation(new Location(w, 0.5, 65, 0.5)));
        assertFalse(isValidSpawnLocation(new Location(w, 0, 66, 0)));
        assertFalse(isValidSpawnLocation(new Location(w, 0, 64, 0)));
        // Stone at y 66 fills the head block at x 1, and water fills the feet block at x 2.
        assertFalse(isValidSpawnLocation(new Location(w, 1, 65, 0)));
        assertFalse(isValidSpawnLocation(new Location(w, 2, 65, 0)));
        assertFalse(isValidSpawnLocation(new Location(null, 0, 65, 0)));
    }
}
