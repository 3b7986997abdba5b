/*
 * Turns one menu item config into a reusable item definition. The constructor resolves the
 * material, copies the lore and parses the action once. createItemStack then builds a new
 * ItemStack on each render, with the name and lore parsed for the viewer and placeholders.
 * hasPermission is what Menu uses to hide the item from players who lack the configured
 * permission.
 */
package org.bralevan.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.config.MenuConfig;
import org.bralevan.util.TextUtil;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MenuItem {
    private final Material material;
    private final String name;
    private final List<String> lore;
    private final MenuAction action;
    private final String actionValue;
    private final String permission;

    public MenuItem(MenuConfig.MenuItemConfig config) {
        Material mat = Material.STONE;
        if (config.material() != null) {
            // The name is upper-cased so "diamond" matches DIAMOND. A missing or unknown material
            // leaves the STONE fallback.
            try { mat = Material.valueOf(config.material().toUpperCase()); }
            catch (IllegalArgumentException ignored) {}
        }
        this.material = mat;
        this.name = config.name();
        // A null lore becomes an empty list, so createItemStack can test isEmpty without a null
        // check.
        this.lore = config.lore() != null ? new ArrayList<>(config.lore()) : new ArrayList<>();
        this.action = MenuAction.fromString(config.action());
        this.actionValue = config.actionValue();
        this.permission = config.permission();
    }

    public ItemStack createItemStack(Player viewer, Map<String, String> placeholders) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            if (name != null) meta.displayName(TextUtil.parse(name, viewer, placeholders));
            if (!lore.isEmpty()) {
                List<Component> loreComponents = new ArrayList<>();
                for (String line : lore) {
                    // Lines containing "lang:" are first resolved through the message manager. If
                    // the result holds newlines, each piece becomes its own lore line, so "A\nB"
                    // yields two lines. Otherwise the original line, not the resolved text, falls
                    // through to the normal parse.
                    if (line != null && line.contains("lang:")) {
                        String raw = AxoMobs.getInstance().getMessageManager().processText(viewer, line);
                        if (raw.contains("\n")) {
                            for (String sub : raw.split("\n")) {
                                loreComponents.add(TextUtil.parse(sub, viewer, placeholders));
                            }
                            continue;
                        }
                    }
                    loreComponents.add(TextUtil.parse(line, viewer, placeholders));
                }
                meta.lore(loreComponents);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    public ItemStack createItemStack(Map<String, String> placeholders) {
        // Renders with a null viewer, for callers that have no player.
        return createItemStack(null, placeholders);
    }

    public MenuAction getAction() { return action; }
    public String getActionValue() { return actionValue; }

    public boolean hasPermission(Player player) {
        // A null or empty permission means every player sees the item.
        if (permission == null || permission.isEmpty()) return true;
        return player.hasPermission(permission);
    }
}
