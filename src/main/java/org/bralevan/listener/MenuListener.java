/*
 * Routes inventory and chat events from players whose menu is recorded by the plugin's menu
 * manager; players without an open menu pass through untouched. In the "equipment" menu, clicks
 * move single items between the player's inventory or cursor and the equipment slots, swapping
 * them with placeholder items. In "drops-editor", an item shift-clicked from the player's
 * inventory or placed from the cursor becomes a new drop entry, which is saved on the mob being
 * edited before the menu reopens. Any other click is cancelled and, for most click types, passed
 * to the manager's handleClick. Chat typed while editing is cancelled and handed back to the
 * manager.
 */
package org.bralevan.listener;

import java.util.ArrayList;

import org.bralevan.AxoMobs;
import org.bralevan.drop.DropEntry;
import org.bralevan.drop.DropTable;
import org.bralevan.menu.editor.DropsEditorMenu;
import org.bralevan.menu.editor.EquipmentEditorMenu;
import org.bralevan.mob.MobDefinition;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listens for clicks, drags, closes and chat input belonging to open GUI menus.
 */
public class MenuListener implements Listener {

    /**
     * Gives access to the menu manager, mob registry and scheduling helpers that every handler
     * here goes through.
     */
    private final AxoMobs plugin;

    public MenuListener(AxoMobs plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players are handled, and only while the manager holds an open menu for them, so
        // clicks in ordinary inventories keep vanilla behaviour.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!plugin.getMenuManager().hasOpenMenu(player)) return;

        String openMenu = plugin.getMenuManager().getOpenMenu(player);

        // Special handling for Equipment Menu
        if ("equipment".equalsIgnoreCase(openMenu)) {
            // Clicks in the player's own inventory: a shift-click puts one copy into the slot
            // chosen by getTargetSlotForItem, replacing whatever is there, and cancels the vanilla
            // move. Any other click there is left uncancelled so the player can still rearrange
            // their inventory.
            if (event.getClickedInventory() == event.getView().getBottomInventory()) {
                if (event.isShiftClick()) {
                    ItemStack clickedItem = event.getCurrentItem();
                    if (clickedItem != null && !clickedItem.getType().isAir()) {
                        int targetSlot = EquipmentEditorMenu.getTargetSlotForItem(clickedItem);
                        // Only one item is placed, e.g. shift-clicking a stack of 3 puts 1 in the
                        // slot and leaves 2 in the player's inventory.
                        ItemStack singleCopy = clickedItem.clone();
                        singleCopy.setAmount(1);
                        event.getInventory().setItem(targetSlot, singleCopy);

                        if (clickedItem.getAmount() > 1) {
                            clickedItem.setAmount(clickedItem.getAmount() - 1);
                        } else {
                            event.setCurrentItem(new ItemStack(Material.AIR));
                        }
                    }
                    event.setCancelled(true);
                    return;
                }
                return;
            }

            // Equipment slots are always cancelled and handled by hand so each holds at most one
            // item. Clicks on other top slots fall through to the general cancel and handleClick
            // path at the end.
            if (EquipmentEditorMenu.isEquipmentSlot(event.getRawSlot())) {
                int slot = event.getRawSlot();
                ItemStack cursor = event.getCursor();
                ItemStack current = event.getCurrentItem();

                boolean currentIsPlaceholder = EquipmentEditorMenu.isPlaceholder(current);
                boolean cursorIsReal = cursor != null && !cursor.getType().isAir();

                event.setCancelled(true);

                // Real item onto a placeholder: one item is placed and the cursor loses one, or is
                // cleared if it held a single item.
                if (currentIsPlaceholder && cursorIsReal) {
                    ItemStack placed = cursor.clone();
                    placed.setAmount(1);
                    event.getInventory().setItem(slot, placed);
                    if (cursor.getAmount() > 1) {
                        cursor.setAmount(cursor.getAmount() - 1);
                    } else {
                        event.setCursor(new ItemStack(Material.AIR));
                    }
                    return;
                }

                // An empty cursor on a placeholder does nothing, so placeholders can never be
                // picked up.
                if (currentIsPlaceholder && !cursorIsReal) {
                    return;
                }

                // An empty cursor on a real item picks it up and puts the placeholder back in that
                // slot.
                if (!currentIsPlaceholder && !cursorIsReal) {
                    event.setCursor(current.clone());
                    EquipmentEditorMenu.restorePlaceholder(event.getInventory(), slot);
                    return;
                }

                // Swap: the cursor's item goes in as a single copy. If the cursor still holds more
                // (e.g. 5 swords become 4), the old item goes into the player's inventory;
                // otherwise it replaces the cursor.
                if (!currentIsPlaceholder && cursorIsReal) {
                    ItemStack oldSlotItem = current.clone();
                    ItemStack newSlotItem = cursor.clone();
                    newSlotItem.setAmount(1);
                    event.getInventory().setItem(slot, newSlotItem);

                    if (cursor.getAmount() > 1) {
                        cursor.setAmount(cursor.getAmount() - 1);
                        player.getInventory().addItem(oldSlotItem);
                    } else {
                        event.setCursor(oldSlotItem);
                    }
                    return;
                }
                return;
            }
        }

        // Drops Editor Menu: allow adding loot by shift-clicking from the bottom inventory or dropping the cursor item
        if ("drops-editor".equalsIgnoreCase(openMenu)) {
            // A shift-click in the player's inventory adds a clone of the stack as a drop entry.
            // Because the event is cancelled, the player's own stack stays where it was.
            if (event.getClickedInventory() == event.getView().getBottomInventory()) {
                if (event.isShiftClick()) {
                    ItemStack clickedItem = event.getCurrentItem();
                    if (clickedItem != null && !clickedItem.getType().isAir()) {
                        String mobId = plugin.getMenuManager().getEditingMobMap().get(player.getUniqueId());
                        if (mobId != null) {
                            MobDefinition def = plugin.getMobRegistry().getAny(mobId);
                            if (def != null) {
                                // The entries are copied into a new list and set on the definition
                                // as a new DropTable, so the existing table's list is never
                                // changed in place.
                                ArrayList<DropEntry> entries = new ArrayList<>(def.getDropTable().getEntries());
                                // The stack amount is passed as the upper value, falling back to 1
                                // when it is not positive, e.g. a stack of 16 gives 16.
                                entries.add(new DropEntry(
                                        clickedItem.clone(),
                                        null, null,
                                        1,
                                        clickedItem.getAmount() > 0 ? clickedItem.getAmount() : 1,
                                        100.0,
                                        null,
                                        0
                                ));
                                def.setDropTable(new DropTable(entries));
                                // The mob is saved before the menu reopens, so the reopened menu
                                // lists the new entry.
                                plugin.getMobRegistry().saveMob(def);

                                player.sendMessage(TextUtil.parse("<green>¡Recompensa añadida a la lista de drops!"));
                                DropsEditorMenu.open(plugin, player, mobId);
                            }
                        }
                    }
                    event.setCancelled(true);
                    return;
                }
                return;
            }

            ItemStack cursor = event.getCursor();
            // Raw slots below 54 are the top inventory of a six-row view. A real cursor item
            // dropped on any top slot becomes an entry and the cursor is cleared. An empty cursor,
            // an unknown mob or a missing definition falls through to handleClick, so the menu's
            // buttons still work.
            if (cursor != null && !cursor.getType().isAir() && event.getRawSlot() < 54) {
                String mobId = plugin.getMenuManager().getEditingMobMap().get(player.getUniqueId());
                if (mobId != null) {
                    MobDefinition def = plugin.getMobRegistry().getAny(mobId);
                    if (def != null) {
                        ArrayList<DropEntry> entries = new ArrayList<>(def.getDropTable().getEntries());
                        entries.add(new DropEntry(
                                cursor.clone(),
                                null, null,
                                1,
                                cursor.getAmount() > 0 ? cursor.getAmount() : 1,
                                100.0,
                                null,
                                0
                        ));
                        def.setDropTable(new DropTable(entries));
                        plugin.getMobRegistry().saveMob(def);

                        event.setCursor(new ItemStack(Material.AIR));
                        player.sendMessage(TextUtil.parse("<green>¡Recompensa agregada a la tabla de drops!"));
                        DropsEditorMenu.open(plugin, player, mobId);
                        event.setCancelled(true);
                        return;
                    }
                }
            }
        }

        // Every click that reaches here is cancelled so menu items can't be taken. Only left,
        // right, shift and keyboard clicks reach handleClick, so a middle click, for example, does
        // nothing.
        event.setCancelled(true);

        if (event.getClick().isLeftClick()
                || event.getClick().isRightClick()
                || event.isShiftClick()
                || event.getClick().isKeyboardClick()) {
            plugin.getMenuManager().handleClick(player, event.getRawSlot(), event);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player player)) return;
        if (!plugin.getMenuManager().hasOpenMenu(player)) return;

        String openMenu = plugin.getMenuManager().getOpenMenu(player);

        if ("equipment".equalsIgnoreCase(openMenu)) {
            // In the equipment menu the drag is not cancelled. Instead, placeholders in any
            // equipment slot it covers are cleared to air so the dragged items don't sit beside
            // them.
            for (int rawSlot : event.getRawSlots()) {
                if (EquipmentEditorMenu.isEquipmentSlot(rawSlot)) {
                    ItemStack current = event.getInventory().getItem(rawSlot);
                    if (EquipmentEditorMenu.isPlaceholder(current)) {
                        event.getInventory().setItem(rawSlot, new ItemStack(Material.AIR));
                    }
                }
            }
            return;
        }

        // Drags in every other menu are cancelled outright.
        event.setCancelled(true);
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        // Every close by a player is reported, whichever inventory it was; the manager decides
        // what it means.
        if (event.getPlayer() instanceof Player player) {
            plugin.getMenuManager().handleClose(player);
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // The message is cancelled so it never reaches other players. Handling is passed to
        // TaskUtil.runEntityTask rather than run here, since this event can fire off the main
        // server thread. The message is read first so the task needs nothing else from the event.
        if (plugin.getMenuManager().isEditingInChat(player)) {
            event.setCancelled(true);
            String message = event.getMessage();
            TaskUtil.runEntityTask(plugin, player, () -> {
                plugin.getMenuManager().handleChatInput(player, message);
            });
        }
    }
}
