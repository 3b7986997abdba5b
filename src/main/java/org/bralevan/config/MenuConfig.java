/*
 * Reads a YAML menu file into a title, an inventory size and a map of item settings keyed by slot.
 * load walks each subsection under items and skips any that has no slot. The getters hand out
 * these values, and getItems returns the stored map itself.
 */
package org.bralevan.config;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A menu file: a title, a size and the items by slot.
 * <pre>
 * title: "..."
 * size: 54
 * items:
 *   some-item: {slot: 10, material: STONE, name: "...", lore: [...], action: OPEN_MENU, value: mobs, permission: ...}
 * </pre>
 */
public class MenuConfig {

    /**
     * Holds one item's raw settings; a field whose key is absent is null, except lore, which
     * Bukkit gives as an empty list.
     */
    public record MenuItemConfig(String material, String name, List<String> lore,
                                 String action, String actionValue, String permission) {}

    private final String title;
    private final int size;
    private final Map<Integer, MenuItemConfig> items;

    public MenuConfig(String title, int size, Map<Integer, MenuItemConfig> items) {
        this.title = title;
        this.size = size;
        this.items = items;
    }

    public static MenuConfig load(File file) {
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        Map<Integer, MenuItemConfig> items = new LinkedHashMap<>();
        ConfigurationSection itemsSec = yaml.getConfigurationSection("items");
        if (itemsSec != null) {
            for (String key : itemsSec.getKeys(false)) {
                ConfigurationSection sec = itemsSec.getConfigurationSection(key);
                if (sec == null || !sec.contains("slot")) continue;
                // put keeps only the later of two items with the same slot; with slot 10 used
                // twice, the second item wins.
                items.put(sec.getInt("slot"), new MenuItemConfig(
                        sec.getString("material"),
                        sec.getString("name"),
                        sec.getStringList("lore"),
                        sec.getString("action"),
                        sec.getString("value"),
                        sec.getString("permission")));
            }
        }
        // A missing size falls back to 54, and a missing title stays null.
        return new MenuConfig(yaml.getString("title"), yaml.getInt("size", 54), items);
    }

    public String getTitle() { return title; }
    public int getSize() { return size; }
    public Map<Integer, MenuItemConfig> getItems() { return items; }
}
