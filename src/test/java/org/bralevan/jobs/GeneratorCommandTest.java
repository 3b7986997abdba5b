/*
 * Drives the generator command through create, list, give with tab completion, and remove run
 * twice. A player's create writes a YAML file at the player's position, while a console create
 * writes no file. Give puts a spawner item tagged with the generator id into the target's
 * inventory.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bralevan.TestServer;
import org.bralevan.util.Keys;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratorCommandTest {
    @TempDir
    Path folder;

    @Test
    void createListGiveRemove() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // The player is first moved to 10 65 -4 so that g1's saved location can be checked. g2
            // is created from the console, which has no position.
            t.run("join Steve", "join Ana", "tp Steve 10 65 -4", "as Steve axomobs generator create g1 elite_skeleton",
                    "axomobs generator create g2 elite_skeleton", "mob generator list",
                    "complete Steve am generator give Ana ", "am generator give Ana g1");
            String yml = t.read("generators/g1.yml");
            assertTrue(yml.contains("mob: elite_skeleton") && yml.contains("x: 10.0") && yml.contains("z: -4.0"), yml);
            assertFalse(t.dataFile("generators/g2.yml").exists());
            assertTrue(t.output().stream().anyMatch(l -> l.startsWith("[to console] Generators: [") && l.contains("g1")));
            // Completion lists every generator id, including the bundled example ones.
            assertTrue(t.output().contains("[complete] [example, example_wave_dungeon, g1]"));
            ItemStack item = t.player("Ana").getInventory().getItem(0);
            assertEquals(Material.SPAWNER, item.getType());
            // The spawner carries the generator id in its persistent data under the generator-item
            // key.
            assertEquals("g1", item.getItemMeta().getPersistentDataContainer().get(Keys.generatorItem(), PersistentDataType.STRING));
            assertTrue(t.messages("Ana").contains("¡Has recibido el generador g1!"));

            // Removing the same id twice checks both outcomes: first the file is deleted, then the
            // id is reported as missing.
            t.run("axomobs generator remove g1", "axomobs generator remove g1");
            assertFalse(t.dataFile("generators/g1.yml").exists());
            assertTrue(t.output().containsAll(List.of("[to console] Generator removed.", "[to console] Not found.")));
        }
    }
}
