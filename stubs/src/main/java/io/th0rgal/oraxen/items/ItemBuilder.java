// Stand-in for Oraxen's ItemBuilder, written for AxoMobs' calls.
package io.th0rgal.oraxen.items;

import org.bukkit.inventory.ItemStack;

public class ItemBuilder {
    private final ItemStack item;

    public ItemBuilder(ItemStack item) { this.item = item.clone(); }

    public ItemStack build() { return item.clone(); }
}
