// Stand-in for Bukkit's Inventory (Paper API), written for AxoMobs' calls: slots holding live item stacks.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return slots.length; }
    public Component title() { return title; }

    /** The stack in the slot, live as Paper's mirror, or null when empty. */
    public ItemStack getItem(int index) {
        ItemStack item = slots[index];
        return item == null || item.isEmpty() ? null : item;
    }

    /**
     * Keeps the given stack itself, so later changes show in the slot; Paper stores a copy.
     */
    public void setItem(int index, ItemStack item) { slots[index] = item == null || item.isEmpty() ? null : item; }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[slots.length];
        for (int i = 0; i < slots.length; i++) contents[i] = getItem(i);
        return contents;
    }

    public void clear() { java.util.Arrays.fill(slots, null); }

    /** The slots that addItem fills, in order. */
    protected int storageSize() { return slots.length; }

    /** Adds copies of the items, topping up similar stacks first, then empty slots; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // A null item gives NullPointerException here, IllegalArgumentException in Bukkit.
            ItemStack item = items[i].clone();
            for (int pass = 0; pass < 2 && item.getAmount() > 0; pass++) {
                for (int slot = 0; slot < storageSize() && item.getAmount() > 0; slot++) {
                    ItemStack current = getItem(slot);
                    if (pass == 0 && current != null && current.isSimilar(item)) {
                        int moved = Math.min(item.getAmount(), current.getMaxStackSize() - current.getAmount());
                        if (moved > 0) {
                            current.setAmount(current.getAmount() + moved);
                            item.setAmount(item.getAmount() - moved);
                        }
                    } else if (pass == 1 && current == null) {
                        ItemStack placed = item.clone();
                        placed.setAmount(Math.min(item.getAmount(), item.getMaxStackSize()));
                        setItem(slot, placed);
                        item.setAmount(item.getAmount() - placed.getAmount());
                    }
                }
            }
            if (item.getAmount() > 0) leftover.put(i, item);
        }
        return leftover;
    }
}
