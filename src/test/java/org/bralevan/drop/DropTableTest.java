/*
 * Checks that DropTable.fromConfig accepts each form of drop entry. The test flattens every parsed
 * entry into item, source:id, amount range, chance, command and experience, so the defaults show
 * too: amounts 1-1, chance 100 and experience 0.
 */
package org.bralevan.drop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class DropTableTest {
    @Test
    void readsEachDropEntryForm() throws Exception {
        YamlConfiguration c = new YamlConfiguration();
        // a names the item directly, and b uses a section with a lowercase material, an amount
        // range and a chance. c gives type and amount, while d points to a provider item by source
        // and id and has a null item. e keeps its command and experience despite an unknown item,
        // and the bare number f yields no entry.
        c.loadFromString("""
                drops:
                  a: {item: BONE}
                  b: {item: {material: gold_ingot}, min-amount: 2, max-amount: 4, chance: 50}
                  c: {item: {type: DIAMOND, amount: 3}}
                  d: {item: {source: itemsadder, id: ruby}}
                  e: {command: say hi, experience: 5, item: NOPE}
                  f: 3
                """);
        assertEquals(List.of("BONE x1 null:null 1-1 100.0% null 0", "GOLD_INGOT x1 null:null 2-4 50.0% null 0",
                "DIAMOND x3 null:null 1-1 100.0% null 0", "null itemsadder:ruby 1-1 100.0% null 0",
                "null null:null 1-1 100.0% say hi 5"), DropTable.fromConfig(c).getEntries().stream()
                .map(e -> e.getItem() + " " + e.getItemSource() + ":" + e.getItemId() + " " + e.getMinAmount() + "-"
                        + e.getMaxAmount() + " " + e.getChance() + "% " + e.getCommand() + " " + e.getExperience()).toList());
        // A config with no drops gives an empty list, not null.
        assertEquals(List.of(), DropTable.fromConfig(new YamlConfiguration()).getEntries());
    }
}
