// Stand-in for the Paper server: a snapshot of a block; changing it leaves the world as it is.
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public class BlockState {

    private BlockData data;

    public BlockState(BlockData data) {
        this.data = data;
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData data) {
        this.data = data.clone();
    }
}
