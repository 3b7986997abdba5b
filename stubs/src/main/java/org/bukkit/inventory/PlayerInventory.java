// Stand-in for Bukkit's PlayerInventory (Paper API), written for AxoMobs' calls: 36 storage slots (0-8 the hotbar), slot 0 held.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

public class PlayerInventory extends Inventory {
    public PlayerInventory(InventoryHolder holder) {
        // Size 36; Paper's is 41.
        super(holder, 36, Component.text("Inventory"));
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(0);
        return item != null ? item : new ItemStack(org.bukkit.Material.AIR, 0);
    }

    public void setItemInMainHand(ItemStack item) { setItem(0, item); }
}
