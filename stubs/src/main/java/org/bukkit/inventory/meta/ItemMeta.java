// Stand-in for Bukkit's ItemMeta (Paper API), written for AxoMobs' calls: display name, lore and data.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;

import org.bukkit.persistence.PersistentDataContainer;
import org.jetbrains.annotations.Nullable;

public class ItemMeta implements Cloneable {
    private Component displayName;
    private List<Component> lore;
    private PersistentDataContainer data = new PersistentDataContainer();

    public @Nullable Component displayName() { return displayName; }
    public void displayName(@Nullable Component displayName) { this.displayName = displayName; }
    public boolean hasDisplayName() { return displayName != null; }
    public @Nullable List<Component> lore() { return lore == null ? null : new ArrayList<>(lore); }
    public void lore(@Nullable List<? extends Component> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
    public boolean hasLore() { return lore != null; }
    public PersistentDataContainer getPersistentDataContainer() { return data; }

    /** True when it holds nothing, as Bukkit's empty meta. */
    public boolean isEmpty() { return displayName == null && lore == null && data.isEmpty(); }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.lore = lore == null ? null : new ArrayList<>(lore);
        copy.data = data.copy();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta m && Objects.equals(m.displayName, displayName) && Objects.equals(m.lore, lore) && m.data.equals(data);
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, data); }
}
