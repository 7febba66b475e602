// Stand-in for Bukkit's Material: the few materials a run of the plug-in needs.
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material {
    AIR, STONE, RED_STAINED_GLASS, STICK, DIAMOND;

    public boolean isAir() {
        return this == AIR;
    }

    public BlockData createBlockData() {
        return new BlockData(this);
    }
}
