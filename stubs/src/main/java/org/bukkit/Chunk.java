// Stand-in for Bukkit's Chunk (Paper API), written for AxoMobs' calls: a 16x16 column of a stand-in world.
package org.bukkit;

import org.bukkit.entity.Entity;

public final class Chunk {
    private final World world;
    private final int x, z;

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getZ() { return z; }
    public boolean isLoaded() { return world.isChunkLoaded(x, z); }

    /** The loaded entities standing in the chunk. */
    public Entity[] getEntities() {
        return world.getEntities().stream()
                .filter(e -> e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z)
                .toArray(Entity[]::new);
    }

    @Override
    public boolean equals(Object o) { return o instanceof Chunk c && c.world == world && c.x == x && c.z == z; }

    @Override
    public int hashCode() { return x * 31 + z; }

    @Override
    public String toString() { return "chunk " + x + "," + z; }
}
