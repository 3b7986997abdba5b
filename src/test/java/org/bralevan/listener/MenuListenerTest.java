/*
 * Drives the equipment and drop editors with simulated clicks, cursor items, drags and chat lines.
 * In the equipment editor a taken item leaves a gray pane placeholder, and placing from a stack
 * moves only one item. Held items swap on click, shift-click sends an item to its matching slot,
 * and a drag fills a slot too. Saving equips the live mob, writes the file and gives removed
 * pieces back to the player. In the drop editor, entries are added from cursor or inventory and
 * chance, amount range and experience are edited through chat, while an unknown material is
 * refused.
 */
package org.bralevan.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bralevan.TestServer;
import org.bralevan.drop.DropEntry;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuListenerTest {
    @TempDir
    Path folder;

    /**
     * Reads a raw slot of the open view and returns null when the slot is empty.
     */
    private static Material at(Player p, int raw) {
        var item = p.getOpenInventory().getItem(raw);
        return item == null ? null : item.getType();
    }

    @Test
    void equipmentEditorClicksAndSaveEquipLiveMobs() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            t.run("join Steve", "as Steve axomobs spawn infernal_zombie", "as Steve axomobs mob editor infernal_zombie",
                    "click Steve 22", "click Steve 20"); // take the helmet
            Player p = t.player("Steve");
            assertEquals(Material.GOLDEN_HELMET, p.getItemOnCursor().getType());
            assertEquals(Material.GRAY_STAINED_GLASS_PANE, at(p, 20));
            // The cursor holds two shields, but the slot takes only one and the other stays on the
            // cursor.
            t.run("click Steve 45", "cursor Steve SHIELD 2", "click Steve 30"); // place on a placeholder
            assertEquals(Material.SHIELD, at(p, 30));
            assertEquals(1, p.getItemOnCursor().getAmount());
            t.run("cursor Steve DIAMOND_SWORD", "click Steve 29"); // swap
            assertEquals(Material.DIAMOND_SWORD, at(p, 29));
            assertEquals(Material.GOLDEN_SWORD, p.getItemOnCursor().getType());
            // Shift-click moves the boots from the player's inventory straight to the boots slot,
            // 23, and leaves the source slot empty.
            t.run("click Steve 46", "give Steve IRON_BOOTS", "click Steve 47 shift"); // shift from the inventory
            assertEquals(Material.IRON_BOOTS, at(p, 23));
            assertNull(p.getInventory().getItem(2));
            // A drag over slot 21 places the chestplate the same way a click would.
            t.run("cursor Steve CHAINMAIL_CHESTPLATE", "drag Steve 21");
            assertEquals(Material.CHAINMAIL_CHESTPLATE, at(p, 21));

            t.run("click Steve 40").tick(2);
            assertTrue(t.messages("Steve").contains("¡Equipamiento guardado exitosamente!"));
            assertEquals("Mob: infernal_zombie", t.server.plain(p.getOpenInventory().title()));
            EntityEquipment eq = t.mob("infernal_zombie").getEquipment();
            // The helmet was taken out, so the saved mob wears no helmet.
            assertTrue(eq.getHelmet() == null || eq.getHelmet().getType().isAir());
            assertEquals(Material.CHAINMAIL_CHESTPLATE, eq.getChestplate().getType());
            assertEquals(Material.IRON_BOOTS, eq.getBoots().getType());
            assertEquals(Material.DIAMOND_SWORD, eq.getItemInMainHand().getType());
            assertEquals(Material.SHIELD, eq.getItemInOffHand().getType());
            assertTrue(t.read("mobs/mobs/infernal_zombie.yml").contains("material: IRON_BOOTS"));
            // The taken helmet and the swapped-out sword end up in the player's first two
            // inventory slots.
            assertEquals(Material.GOLDEN_HELMET, p.getInventory().getItem(0).getType());
            assertEquals(Material.GOLDEN_SWORD, p.getInventory().getItem(1).getType());
        }
    }

    @Test
    void dropsEditorAddsEditsAndRemovesEntries() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // The first chat line sets a chance with a percent sign, and a right-click followed by
            // "2 6" sets an amount range. Clicking 41 and typing 25 changes the experience amount.
            // The lower-case "diamond" line is accepted as a new entry, while "NOPE" is refused.
            t.run("join Steve", "as Steve axomobs mob editor elite_skeleton", "click Steve 30", // BONE, XP 15
                    "cursor Steve GOLD_INGOT 2", "click Steve 20", "give Steve EMERALD 4", "click Steve 54 shift",
                    "click Steve 10", "chat Steve 50%", "click Steve 10 right", "chat Steve 2 6",
                    "click Steve 11 shift", "click Steve 41", "chat Steve 25",
                    "click Steve 40", "chat Steve diamond 1 2 30", "click Steve 40", "chat Steve NOPE 1 2 3");
            Player p = t.player("Steve");
            // Every item placed into the editor was used up, so the cursor is empty.
            assertTrue(p.getItemOnCursor().isEmpty());
            // The last message is the refusal of the unknown material.
            assertEquals("Formato inválido o material desconocido. Ejemplo: 'DIAMOND 1 3 50.0'", t.messages("Steve").get(t.messages("Steve").size() - 1));
            List<String> got = t.plugin.getMobRegistry().getMob("elite_skeleton").getDropTable().getEntries().stream()
                    .map(MenuListenerTest::describe).toList();
            // Entries placed from stacks take their range from the stack size: two gold ingots
            // give 1-2, and four emeralds give 1-4.
            assertEquals(List.of("BONE 2-6 50.0", "GOLD_INGOT 1-2 100.0", "EMERALD 1-4 100.0", "xp25 100.0", "DIAMOND 1-2 30.0"), got);
            InventoryView view = p.getOpenInventory();
            assertEquals(Material.EXPERIENCE_BOTTLE, view.getItem(13).getType());
            assertNull(view.getItem(15));
        }
    }

    /**
     * Formats an item entry as "MATERIAL min-max chance" and an entry with no item as "xp<amount>
     * chance".
     */
    private static String describe(DropEntry e) {
        return (e.getItem() == null ? "xp" + e.getExperience() : e.getItem().getType() + " " + e.getMinAmount() + "-" + e.getMaxAmount())
                + " " + e.getChance();
    }
}
