// Stand-in for Bukkit's HumanEntity (Paper API), written for AxoMobs' calls: inventory, cursor and the open view.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory(null);
    private final Inventory crafting = new Inventory(null, 5, net.kyori.adventure.text.Component.text("Crafting"));
    private ItemStack cursor;
    private InventoryView openView;

    public HumanEntity(World world, EntityType type, Location location) { super(world, type, location); }

    public PlayerInventory getInventory() { return inventory; }
    public ItemStack getItemOnCursor() { return cursor != null ? cursor : new ItemStack(Material.AIR, 0); }
    public void setItemOnCursor(ItemStack item) { this.cursor = item == null || item.isEmpty() ? null : item; }

    /** The open view; the player's own crafting view when nothing is open. */
    public InventoryView getOpenInventory() { return openView != null ? openView : new InventoryView(crafting, this); }

    /** True while a view other than the player's own is open. */
    public boolean hasOpenInventory() { return openView != null; }

    /**
     * Fires no InventoryOpenEvent here, unlike Bukkit.
     */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(inventory, this);
        return openView;
    }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView view = openView;
        org.bukkit.Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        if (openView == view) openView = null;
        if (cursor != null) {
            // Items that do not fit are lost here; Bukkit drops them.
            inventory.addItem(cursor);
            cursor = null;
        }
    }
}
