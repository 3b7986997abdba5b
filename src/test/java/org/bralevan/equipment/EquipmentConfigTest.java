/*
 * Checks EquipmentConfig in two ways: reading a section into per-slot items or provider
 * references, and a spawned mob actually wearing them. YML is shared by both tests. worn writes it
 * into a mob file, registers the two provider items and spawns that mob for Steve, with or without
 * the ItemsAdder and Oraxen plugins present.
 */
package org.bralevan.equipment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import dev.lone.itemsadder.api.CustomStack;

import io.th0rgal.oraxen.api.OraxenItems;

import org.bralevan.TestServer;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EquipmentConfigTest {
    @TempDir
    Path folder;

    /**
     * The lowercase material name is accepted. The itemsadder and oraxen entries give a source and
     * id instead of an item, and boots name an unknown material.
     */
    static final String YML = """
            helmet: {material: iron_helmet}
            chestplate: {source: itemsadder, id: mail}
            main-hand: {source: oraxen, id: blade}
            boots: {material: NOPE}
            """;

    @Test
    void readsMaterialsAndProviderReferences() throws Exception {
        YamlConfiguration c = new YamlConfiguration();
        c.loadFromString(YML);
        EquipmentConfig e = EquipmentConfig.fromConfig(c);
        // The array is printed with brackets and commas stripped, so the expected text reads slot
        // by slot. It gives the helmet item, null items for the two provider slots, their sources
        // and ids, then null for the unknown boots and the unset off hand.
        assertEquals("IRON_HELMET x1 null null itemsadder mail oraxen blade null null", Arrays.toString(new Object[] {
                e.getHelmet(), e.getChestplate(), e.getMainHand(), e.getChestplateSource(), e.getChestplateId(),
                e.getMainHandSource(), e.getMainHandId(), e.getBoots(), e.getOffHand()}).replaceAll("[\\[\\],]", ""));
        // A null section gives an empty config rather than an exception.
        e = EquipmentConfig.fromConfig(null);
        assertNull(e.getHelmet());
        assertNull(e.getHelmetSource());
    }

    EntityEquipment worn(String... plugins) throws Exception {
        // indent(2) nests YML under the equipment key of mob k, and the plugin names passed in
        // decide which providers are present.
        try (TestServer t = TestServer.start(folder, Map.of("mobs/mobs/k.yml",
                "id: k\ntype: ZOMBIE\nequipment:\n" + YML.indent(2)), plugins)) {
            CustomStack.register("mail", Material.IRON_CHESTPLATE);
            OraxenItems.register("blade", Material.IRON_SWORD);
            return t.run("join Steve", "as Steve axomobs spawn k").mob("k").getEquipment();
        }
    }

    @Test
    void providerItemsAreWornOnlyWhenThePluginsAreInstalled() throws Exception {
        // With both plugins present the provider slots hold the registered items, tagged with
        // their source and id. Without them those slots stay empty while the plain helmet is still
        // worn.
        EntityEquipment eq = worn("ItemsAdder", "Oraxen");
        assertEquals(CustomStack.tagged("itemsadder", "mail", Material.IRON_CHESTPLATE), eq.getChestplate());
        assertEquals(CustomStack.tagged("oraxen", "blade", Material.IRON_SWORD), eq.getItemInMainHand());
        eq = worn();
        assertEquals(new ItemStack(Material.IRON_HELMET), eq.getHelmet());
        assertTrue(eq.getChestplate().isEmpty());
        assertTrue(eq.getItemInMainHand().isEmpty());
    }
}
