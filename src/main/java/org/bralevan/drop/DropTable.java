/*
 * Holds the DropEntry list read from a mob config's drops section, one entry per subsection.
 */
package org.bralevan.drop;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public class DropTable {

    private final List<DropEntry> entries;

    public DropTable(List<DropEntry> entries) {
        // A null list becomes an empty one, so getEntries never returns null.
        this.entries = entries != null ? entries : new ArrayList<>();
    }

    public List<DropEntry> getEntries() {
        return entries;
    }

    /** Reads the entries of the mob's {@code drops} section, one subsection each. */
    public static DropTable fromConfig(ConfigurationSection mobSection) {
        List<DropEntry> entries = new ArrayList<>();
        // With no drops section, the result is an empty table.
        ConfigurationSection drops = mobSection.getConfigurationSection("drops");
        if (drops != null) {
            for (String key : drops.getKeys(false)) {
                ConfigurationSection entry = drops.getConfigurationSection(key);
                // A key that holds a plain value instead of a section is skipped.
                if (entry != null) {
                    entries.add(DropEntry.fromConfig(entry));
                }
            }
        }
        return new DropTable(entries);
    }
}
