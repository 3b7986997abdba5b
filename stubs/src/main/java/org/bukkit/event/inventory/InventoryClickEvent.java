// Stand-in for Bukkit's InventoryClickEvent (Paper API), written for AxoMobs' calls.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {
    private final InventoryView view;
    private final int rawSlot;
    private final ClickType click;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        this.view = view;
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public InventoryView getView() { return view; }
    public Inventory getInventory() { return view.getTopInventory(); }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public Inventory getClickedInventory() { return view.getInventory(rawSlot); }
    public int getRawSlot() { return rawSlot; }
    /**
     * convertSlot here only subtracts the top size, while Bukkit maps the view's last nine raw
     * slots (the hotbar) to 0-8 and the rows above them to 9-35.
     */
    public int getSlot() { return view.convertSlot(rawSlot); }
    public ClickType getClick() { return click; }
    public boolean isShiftClick() { return click.isShiftClick(); }
    public boolean isLeftClick() { return click.isLeftClick(); }
    public boolean isRightClick() { return click.isRightClick(); }
    public ItemStack getCurrentItem() { return getClickedInventory() == null ? null : view.getItem(rawSlot); }
    public void setCurrentItem(ItemStack item) { if (getClickedInventory() != null) view.setItem(rawSlot, item); }
    public ItemStack getCursor() { return view.getCursor(); }
    public void setCursor(ItemStack item) { view.setCursor(item); }
}
