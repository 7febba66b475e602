// Stand-in for Bukkit's World: a name and its blocks, AIR until set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

public class World {
    private final String name;
    private final Map<Location, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(new Location(this, x, y, z), Block::new);
    }

    /**
     * Only prints the drop, unlike Bukkit, which spawns an item entity.
     */
    public void dropItemNaturally(Location location, ItemStack item) {
        Bukkit.server.out.println("[" + name + "] dropped " + item + " at " + location);
    }
}
