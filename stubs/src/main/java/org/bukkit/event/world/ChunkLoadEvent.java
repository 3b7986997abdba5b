// Stand-in for Bukkit's ChunkLoadEvent (Paper API), written for AxoMobs' calls.
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class ChunkLoadEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Chunk chunk;
    private final boolean newChunk;

    public ChunkLoadEvent(Chunk chunk, boolean newChunk) {
        this.chunk = chunk;
        this.newChunk = newChunk;
    }

    public Chunk getChunk() { return chunk; }
    public World getWorld() { return chunk.getWorld(); }
    public boolean isNewChunk() { return newChunk; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }
}
