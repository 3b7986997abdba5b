// Stand-in for ItemsAdder's CustomStack, written for AxoMobs' calls: custom items registered through the console or a test.
package dev.lone.itemsadder.api;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class CustomStack {
    private static final Map<String, CustomStack> ITEMS = new LinkedHashMap<>();
    private final ItemStack item;

    private CustomStack(ItemStack item) { this.item = item; }

    public static CustomStack getInstance(String namespacedId) { return ITEMS.get(namespacedId); }

    public ItemStack getItemStack() { return item.clone(); }

    /** Registers a custom item: the material, named by its id and tagged itemsadder:id. */
    public static void register(String id, Material material) { ITEMS.put(id, new CustomStack(tagged("itemsadder", id, material))); }

    public static void reset() { ITEMS.clear(); }

    /** An item of the material named by the id and tagged PLUGIN:id. */
    public static ItemStack tagged(String plugin, String id, Material material) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(id));
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "id"), PersistentDataType.STRING, id);
        item.setItemMeta(meta);
        return item;
    }
}
