// Stand-in for Oraxen's OraxenItems, written for AxoMobs' calls: custom items registered through the console or a test.
package io.th0rgal.oraxen.api;

import java.util.LinkedHashMap;
import java.util.Map;

import dev.lone.itemsadder.api.CustomStack;

import io.th0rgal.oraxen.items.ItemBuilder;

import org.bukkit.Material;

public final class OraxenItems {
    private static final Map<String, ItemBuilder> ITEMS = new LinkedHashMap<>();

    private OraxenItems() {
    }

    public static ItemBuilder getItemById(String id) { return ITEMS.get(id); }

    /** Registers a custom item: the material, named by its id and tagged oraxen:id. */
    public static void register(String id, Material material) { ITEMS.put(id, new ItemBuilder(CustomStack.tagged("oraxen", id, material))); }

    public static void reset() { ITEMS.clear(); }
}
