// Stand-in for the Bukkit API's PlayerInventory: 36 slots of stacks of up to 64.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

public class PlayerInventory {
    private static final int MAX_STACK = 64;
    private final ItemStack[] slots = new ItemStack[36];

    /** A copy of the slots; empty ones are null. */
    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item == null || item.getAmount() <= 0 ? null : item;
    }

    /** Fills stacks of the same material first, then empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int pass = 0; pass < 2; pass++) {
                for (int s = 0; s < slots.length && amount > 0; s++) {
                    ItemStack slot = slots[s];
                    if (pass == 0 && slot != null && slot.getType() == items[i].getType()) {
                        int n = Math.min(amount, MAX_STACK - slot.getAmount());
                        slot.setAmount(slot.getAmount() + n);
                        amount -= n;
                    } else if (pass == 1 && slot == null) {
                        slots[s] = new ItemStack(items[i].getType(), Math.min(amount, MAX_STACK));
                        amount -= slots[s].getAmount();
                    }
                }
            }
            if (amount > 0) {
                left.put(i, new ItemStack(items[i].getType(), amount));
            }
        }
        return left;
    }

    public void clear() {
        Arrays.fill(slots, null);
    }
}
