// Stand-in for the Paper server: called before a block grows; a cancelled one leaves the block as it was.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public class BlockGrowEvent {

    private final BlockState newState;
    private boolean cancelled;

    public BlockGrowEvent(Block block, BlockState newState) {
        this.newState = newState;
    }

    public BlockState getNewState() {
        return newState;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
