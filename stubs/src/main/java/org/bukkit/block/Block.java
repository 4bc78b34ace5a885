// Stand-in for the Paper server: a block of the world, changed only through setBlockData.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class Block {

    private BlockData data = Material.AIR.createBlockData();

    public Material getType() {
        return data.getMaterial();
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData data) {
        this.data = data.clone();
    }

    public BlockState getState() {
        return new BlockState(getBlockData());
    }
}
