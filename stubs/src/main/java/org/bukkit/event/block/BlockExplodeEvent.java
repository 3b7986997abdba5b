// Stand-in for Bukkit's BlockExplodeEvent (Paper API), written for AxoMobs' calls.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.event.CancellableEvent;

/**
 * Unlike Bukkit's, it has no block-drop yield.
 */
public class BlockExplodeEvent extends CancellableEvent {
    private final Block block;
    private final List<Block> blocks;

    public BlockExplodeEvent(Block block, List<Block> blocks) {
        this.block = block;
        this.blocks = blocks;
    }

    public Block getBlock() { return block; }
    public List<Block> blockList() { return blocks; }
}
