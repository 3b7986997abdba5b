// Stand-in for Bukkit's Block (Paper API), written for AxoMobs' calls: a view of one position of a stand-in world.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public final class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x; this.y = y; this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Material getType() { return world.getBlockType(x, y, z); }
    public void setType(Material type) { world.setBlockType(x, y, z, type); }
    public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }
    /**
     * Always plains in this stub, whatever the position; Bukkit gives the biome the world holds
     * there.
     */
    public Biome getBiome() { return Biome.PLAINS; }
    public Location getLocation() { return new Location(world, x, y, z); }
    public Chunk getChunk() { return world.getChunkAt(x >> 4, z >> 4); }

    public Block getRelative(BlockFace face) {
        return new Block(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    @Override
    public boolean equals(Object o) { return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z; }

    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }

    @Override
    public String toString() { return getType() + " at " + x + "," + y + "," + z; }
}
