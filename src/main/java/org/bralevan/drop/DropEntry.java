/*
 * Holds one configured drop: an item given either directly as an ItemStack or as a source/id pair
 * for later lookup, an amount range, a percentage chance, an optional console command and an
 * experience amount. fromConfig parses a section once into this read-only object, which
 * DropProcessor reads on each death.
 */
package org.bralevan.drop;

import org.bralevan.equipment.ItemSerializer;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public class DropEntry {

    private final ItemStack item;
    /**
     * Set together with itemId only when the item section names a source; item then stays null, so
     * the drop depends entirely on that lookup succeeding.
     */
    private final String itemSource;
    private final String itemId;
    private final int minAmount;
    private final int maxAmount;
    private final double chance;
    private final String command;
    private final int experience;

    public DropEntry(ItemStack item, String itemSource, String itemId, int minAmount, int maxAmount, double chance, String command, int experience) {
        this.item = item;
        this.itemSource = itemSource;
        this.itemId = itemId;
        this.minAmount = minAmount;
        this.maxAmount = maxAmount;
        this.chance = chance;
        this.command = command;
        this.experience = experience;
    }

    public ItemStack getItem() {
        return item;
    }

    public String getItemSource() {
        return itemSource;
    }

    public String getItemId() {
        return itemId;
    }

    public int getMinAmount() {
        return minAmount;
    }

    public int getMaxAmount() {
        return maxAmount;
    }

    public double getChance() {
        return chance;
    }

    public String getCommand() {
        return command;
    }

    public int getExperience() {
        return experience;
    }

    public static DropEntry fromConfig(ConfigurationSection section) {
        ItemStack item = null;
        String itemSource = null;
        String itemId = null;

        // The order of checks sets precedence: a source key wins over material, material wins over
        // full deserialization, and a plain string such as item: DIAMOND is read as a material
        // name. An item value that is neither a section nor a string leaves all three fields null.
        if (section.contains("item")) {
            if (section.isConfigurationSection("item")) {
                // Check for external source reference
                ConfigurationSection itemSec = section.getConfigurationSection("item");
                if (itemSec.contains("source")) {
                    itemSource = itemSec.getString("source");
                    itemId = itemSec.getString("id");
                } else if (itemSec.contains("material")) {
                    // Vanilla item data
                    item = ItemSerializer.fromMaterial(itemSec.getString("material"));
                } else {
                    // Full item deserialization
                    item = ItemSerializer.deserialize(section, "item");
                }
            } else if (section.isString("item")) {
                // Simple material string
                item = ItemSerializer.fromMaterial(section.getString("item"));
            }
        }

        // Defaults are one item, a chance of 100 percent, no command and no experience; min and
        // max are not checked against each other here.
        int minAmount = section.getInt("min-amount", 1);
        int maxAmount = section.getInt("max-amount", 1);
        double chance = section.getDouble("chance", 100.0);
        String command = section.getString("command", null);
        int experience = section.getInt("experience", 0);

        return new DropEntry(item, itemSource, itemId, minAmount, maxAmount, chance, command, experience);
    }
}
