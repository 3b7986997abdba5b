/*
 * Checks GeneratorWave.fromConfig on the two shapes a mobs entry can take: a list of maps or a
 * section keyed by mob id. An unset amount defaults to 1 and unset levels to -1.
 */
package org.bralevan.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bralevan.generator.GeneratorWave.WaveMob;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class GeneratorWaveTest {
    @Test
    void readsMobsAsListOrSectionWithDefaults() throws Exception {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.loadFromString("""
                list:
                  mobs:
                    - {id: a}
                    - {id: b, amount: 3, min-level: 2, max-level: 4}
                    - {amount: 2}
                section:
                  mobs:
                    c: {}
                    d: {id: e, amount: 2, min-level: 6}
                """);
        // The list entry without an id is dropped.
        assertEquals(List.of(new WaveMob("a", 1, -1, -1), new WaveMob("b", 3, 2, 4)),
                GeneratorWave.fromConfig(1, yaml.getConfigurationSection("list")).getMobs());
        // In the section form the key serves as the id unless an id field overrides it, as d gives
        // e.
        assertEquals(List.of(new WaveMob("c", 1, -1, -1), new WaveMob("e", 2, 6, -1)),
                GeneratorWave.fromConfig(2, yaml.getConfigurationSection("section")).getMobs());
    }
}
