/*
 * Item source backed by ItemsAdder: it looks an id up as a CustomStack and returns that stack's
 * ItemStack. It counts as available only while the ItemsAdder plugin is enabled.
 */
package org.bralevan.integration.itemsadder;

import dev.lone.itemsadder.api.CustomStack;

import org.bralevan.api.provider.ItemProvider;
import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/** Items from ItemsAdder, named in configs with the source {@code itemsadder}. */
public class ItemsAdderProvider implements ItemProvider {

    @Override
    public String getName() {
        return "itemsadder";
    }

    @Override
    public @Nullable ItemStack getItem(String itemId) {
        CustomStack stack = CustomStack.getInstance(itemId);
        // When ItemsAdder has no stack for the id, null is passed on to the caller.
        return stack != null ? stack.getItemStack() : null;
    }

    @Override
    public boolean isAvailable() {
        return Bukkit.getPluginManager().isPluginEnabled("ItemsAdder");
    }
}
