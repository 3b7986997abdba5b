// Stand-in for Bukkit's InventoryHolder (Paper API), written for AxoMobs' calls.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
