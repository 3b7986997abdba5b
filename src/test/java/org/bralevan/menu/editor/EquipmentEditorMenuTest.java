/*
 * Tests two static helpers of EquipmentEditorMenu. getTargetSlotForItem picks an editor slot from
 * the material: head items go to 20, chest to 21, legs to 22, feet to 23 and off-hand items to 30.
 * Anything else, null included, goes to the main hand slot 29. isPlaceholder treats null, air and
 * its own populated placeholders as empty, but not other items.
 */
package org.bralevan.menu.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.kyori.adventure.text.Component;

import org.bralevan.TestServer;
import org.bralevan.util.Keys;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EquipmentEditorMenuTest {
    @TempDir
    Path folder;

    private static int slot(Material m) { return EquipmentEditorMenu.getTargetSlotForItem(new ItemStack(m)); }

    @Test
    void targetSlotByMaterialName() {
        // Heads and skulls count as helmets, and elytra go to the chest slot.
        assertEquals(20, slot(Material.DIAMOND_HELMET));
        assertEquals(20, slot(Material.PLAYER_HEAD));
        assertEquals(20, slot(Material.SKELETON_SKULL));
        assertEquals(21, slot(Material.ELYTRA));
        assertEquals(22, slot(Material.LEATHER_LEGGINGS));
        assertEquals(23, slot(Material.IRON_BOOTS));
        assertEquals(30, slot(Material.SHIELD));
        // The totem is grouped with the shield in the off-hand slot.
        assertEquals(30, slot(Material.TOTEM_OF_UNDYING));
        assertEquals(29, slot(Material.BOW));
        assertEquals(29, EquipmentEditorMenu.getTargetSlotForItem(null));
    }

    @Test
    void placeholdersAreEmptyOrTaggedItems() throws Exception {
        // A running server is needed for creating inventories and item meta.
        try (TestServer t = TestServer.start(folder)) {
            Inventory inv = Bukkit.createInventory(null, 45, Component.empty());
            // Populating with no definition fills the equipment slots with placeholders.
            EquipmentEditorMenu.populateEquipment(inv, null);
            assertTrue(EquipmentEditorMenu.isPlaceholder(inv.getItem(20)));
            assertTrue(EquipmentEditorMenu.isPlaceholder(null));
            assertTrue(EquipmentEditorMenu.isPlaceholder(new ItemStack(Material.AIR)));
            // A plain gray pane is not a placeholder, and neither is an item whose menu tag has
            // the value "other", so placeholders are recognised by their tag value rather than by
            // material.
            assertFalse(EquipmentEditorMenu.isPlaceholder(new ItemStack(Material.GRAY_STAINED_GLASS_PANE)));
            ItemStack tagged = new ItemStack(Material.STONE);
            ItemMeta meta = tagged.getItemMeta();
            meta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, "other");
            tagged.setItemMeta(meta);
            assertFalse(EquipmentEditorMenu.isPlaceholder(tagged));
        }
    }
}
