/*
 * Contract for a named source that turns item ids into item stacks; getItem returns null for ids
 * it cannot resolve.
 */
package org.bralevan.api.provider;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface ItemProvider {

    String getName();

    @Nullable
    ItemStack getItem(String itemId);

    boolean isAvailable();
}
