/*
 * Creates a mob through the GUI editor: a main-menu click followed by the chatted name opens the
 * new mob's menu and writes its file with a default max health. Two further clicks while holding a
 * stack add that stack to the mob's drop table at 100% chance.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bralevan.TestServer;
import org.bralevan.drop.DropEntry;
import org.bukkit.Material;
import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GuiEditorTest {
    @TempDir
    Path folder;

    @Test
    void createsMobFromMainMenuAndAddsHeldItemAsDrop() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // The chat input Grunt becomes the id grunt, as both the menu title and the file path
            // show.
            t.run("join Steve", "as Steve axomobs editor", "click Steve 14", "chat Steve Grunt");
            InventoryView view = t.player("Steve").getOpenInventory();
            assertEquals("Mob: grunt", t.server.plain(view.title()));
            assertTrue(t.read("mobs/mobs/grunt.yml").contains("max-health: 100.0"));

            // After slot 30 is clicked, slot 39 adds the held stack; its amount of 3 becomes the
            // drop's max amount.
            t.run("click Steve 30", "hold Steve DIAMOND 3", "click Steve 39");
            assertTrue(t.messages("Steve").contains("¡Ítem en mano añadido a las recompensas con 100% de drop!"));
            List<DropEntry> drops = t.plugin.getMobRegistry().getMob("grunt").getDropTable().getEntries();
            assertEquals(1, drops.size());
            assertEquals(Material.DIAMOND, drops.get(0).getItem().getType());
            assertEquals(3, drops.get(0).getMaxAmount());
            assertEquals(100.0, drops.get(0).getChance());
            // The menu then shows the new drop in slot 10.
            assertEquals(Material.DIAMOND, t.player("Steve").getOpenInventory().getItem(10).getType());
        }
    }
}
