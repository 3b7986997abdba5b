package org.bralevan.equipment;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Utility for serializing and deserializing ItemStacks using Bukkit's ConfigurationSerializable API.
 */
public class ItemSerializer {

    /**
     * Serializes an ItemStack into a ConfigurationSection under the given path.
     * Null and air items are not written.
     */
    public static void serialize(ConfigurationSection section, String path, ItemStack item) {
        // Nothing is written for null or air, so any value already stored at this path is left
        // unchanged rather than cleared.
        if (item == null || item.getType() == Material.AIR) {
            return;
        }
        section.set(path, item.serialize());
    }

    /**
     * Deserializes an ItemStack from a ConfigurationSection previously written by {@link #serialize}.
     * Returns null if the path is absent or does not represent a valid item.
     */
    public static ItemStack deserialize(ConfigurationSection section, String path) {
        if (!section.contains(path)) return null;

        // Check if stored as a ConfigurationSerializable (section from YAML round-trip)
        if (section.isConfigurationSection(path)) {
            try {
                // Any exception while rebuilding the item is swallowed and reported as null, the
                // same as an absent path.
                return ItemStack.deserialize(section.getConfigurationSection(path).getValues(true));
            } catch (Exception e) {
                return null;
            }
        }

        // A value that is present but not a section, such as a plain string, is treated as no
        // item.
        return null;
    }

    /**
     * Converts a material name string into a bare ItemStack.
     * Returns null if the material name is invalid or unsupported.
     */
    public static ItemStack fromMaterial(String materialName) {
        try {
            // Names are upper-cased first, so "stone" matches STONE; a null name throws
            // NullPointerException, which this catch does not handle.
            Material mat = Material.valueOf(materialName.toUpperCase());
            return new ItemStack(mat);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
