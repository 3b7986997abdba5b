/*
 * Accepts a location only when the block below is solid, the block at the location and the one
 * above it are not solid, and neither the location's block nor the floor is liquid.
 */
package org.bralevan.spawn;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class SpawnValidator {
    
    public static boolean isValidSpawnLocation(Location loc) {
        if (loc == null || loc.getWorld() == null) {
            return false;
        }
        
        Block block = loc.getBlock();
        Block below = block.getRelative(BlockFace.DOWN);
        
        if (!below.getType().isSolid()) {
            return false;
        }
        
        if (block.getType().isSolid()) {
            return false;
        }

        Block above = block.getRelative(BlockFace.UP);
        if (above.getType().isSolid()) {
            return false;
        }

        // This runs after the solidity tests and rejects a location whose own block holds water or
        // lava.
        if (block.isLiquid() || below.isLiquid()) {
            return false;
        }
        
        return true;
    }
}
