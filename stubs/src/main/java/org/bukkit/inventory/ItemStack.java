// Stand-in for Bukkit's ItemStack: one item of a material, with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.Server;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() { return type; }
    /**
     * Returns the stack's own meta, so edits stick without setItemMeta; Bukkit hands out a copy.
     */
    public ItemMeta getItemMeta() { return meta; }
    public void setItemMeta(ItemMeta meta) { this.meta = meta; }

    @Override
    public String toString() {
        return meta.displayName() == null ? type.name() : type + " \"" + Server.plain(meta.displayName()) + "\"";
    }
}
