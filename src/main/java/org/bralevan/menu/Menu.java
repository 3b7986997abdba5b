/*
 * Holds one configured chest menu: the constructor copies the title, the size and the slot-to-item
 * entries from a MenuConfig, and wraps each item config in a MenuItem. createInventory then builds
 * a fresh inventory from that stored state on every call. The title and item texts are parsed
 * against the viewer and the given placeholders each time, so one Menu instance can render
 * differently for many players.
 */
package org.bralevan.menu;

import java.util.HashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bralevan.config.MenuConfig;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Menu {
    private final String id;
    private final String rawTitle;
    private final int size;
    private final Map<Integer, MenuItem> items;

    public Menu(String id, MenuConfig config) {
        this.id = id;
        this.rawTitle = config.getTitle() != null ? config.getTitle() : "Menu";
        // Only a positive multiple of 9 is kept as the size; anything else becomes 54. For
        // example, 27 stays 27, while 20 or 0 becomes 54.
        this.size = (config.getSize() > 0 && config.getSize() % 9 == 0) ? config.getSize() : 54;
        this.items = new HashMap<>();
        if (config.getItems() != null) {
            config.getItems().forEach((slot, itemConfig) ->
                    items.put(slot, new MenuItem(itemConfig)));
        }
    }

    public String getId() { return id; }
    public String getRawTitle() { return rawTitle; }
    public int getSize() { return size; }
    public Map<Integer, MenuItem> getItems() { return items; }

    public Inventory createInventory(Player viewer, Map<String, String> placeholders) {
        Component parsedTitle = TextUtil.parse(rawTitle, viewer, placeholders);
        Inventory inv = Bukkit.createInventory(null, size, parsedTitle);
        for (Map.Entry<Integer, MenuItem> entry : items.entrySet()) {
            if (entry.getValue().hasPermission(viewer)) {
                ItemStack itemStack = entry.getValue().createItemStack(viewer, placeholders);
                // An item is placed only if the viewer passes its permission check and its slot
                // fits the size. For example, an item at slot 30 is dropped from a 27-slot menu.
                if (itemStack != null && entry.getKey() < size) {
                    inv.setItem(entry.getKey(), itemStack);
                }
            }
        }
        return inv;
    }
}
