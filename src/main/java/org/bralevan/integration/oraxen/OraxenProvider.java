/*
 * Item source backed by Oraxen: it resolves an id to an ItemBuilder and builds an ItemStack from
 * it. It counts as available only while the Oraxen plugin is enabled.
 */
package org.bralevan.integration.oraxen;

import io.th0rgal.oraxen.api.OraxenItems;
import io.th0rgal.oraxen.items.ItemBuilder;

import org.bralevan.api.provider.ItemProvider;
import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/** Items from Oraxen, named in configs with the source {@code oraxen}. */
public class OraxenProvider implements ItemProvider {

    @Override
    public String getName() {
        return "oraxen";
    }

    @Override
    public @Nullable ItemStack getItem(String itemId) {
        ItemBuilder builder = OraxenItems.getItemById(itemId);
        // An id with no Oraxen builder gives null, not an exception.
        return builder != null ? builder.build() : null;
    }

    @Override
    public boolean isAvailable() {
        return Bukkit.getPluginManager().isPluginEnabled("Oraxen");
    }
}
