// Stand-in for the Paper server: the materials CrowGrow meets, with the maximum age of each crop.
package org.bukkit;

import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;

public enum Material {
    AIR(0), FARMLAND(0), WHEAT(7), CARROTS(7), POTATOES(7), BEETROOTS(3), MELON_STEM(7), PUMPKIN_STEM(7),
    NETHER_WART(3);

    private final int maximumAge;

    Material(int maximumAge) {
        this.maximumAge = maximumAge;
    }

    public BlockData createBlockData() {
        return maximumAge > 0 ? new Ageable(this, maximumAge) : new BlockData(this);
    }
}
