// Stand-in for Bukkit's PlayerInventory: 36 slots, slot 0 being the hand; empty slots are null.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Iterator;

import org.bukkit.entity.Player;

public class PlayerInventory implements Iterable<ItemStack> {
    private final Player holder;
    private final ItemStack[] slots = new ItemStack[36];

    public PlayerInventory(Player holder) {
        this.holder = holder;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    /** Each item goes into the first empty slot; with none left it is not given. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int slot = Arrays.asList(slots).indexOf(null);
            if (slot < 0) return;
            slots[slot] = item;
            holder.print("given " + item);
        }
    }

    public void clear() {
        Arrays.fill(slots, null);
        holder.print("inventory cleared");
    }

    @Override
    public Iterator<ItemStack> iterator() {
        return Arrays.asList(slots).iterator();
    }
}
