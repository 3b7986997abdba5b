/*
 * Puts a custom mob's configured gear on a living entity. For each of the six slots, an item from
 * an external provider is tried first and the slot's inline item is the fallback. Every drop
 * chance is then set to zero. The item providers come from the plugin's integration manager,
 * looked up by the slot's source name.
 */
package org.bralevan.equipment;

import java.util.Optional;

import org.bralevan.AxoMobs;
import org.bralevan.api.provider.ItemProvider;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/**
 * Applies equipment from an EquipmentConfig to a LivingEntity.
 */
public class EquipmentApplier {

    private final AxoMobs plugin;

    public EquipmentApplier(AxoMobs plugin) {
        this.plugin = plugin;
    }

    /**
     * All six slots are written each time, so a slot with no configured item receives null rather
     * than keeping what the entity already wore. A null config, or an entity without equipment,
     * leaves the entity untouched.
     */
    public void apply(LivingEntity entity, EquipmentConfig config) {
        if (config == null) return;
        EntityEquipment eq = entity.getEquipment();
        if (eq == null) return;

        eq.setHelmet(resolveItem(config.getHelmet(), config.getHelmetSource(), config.getHelmetId()));
        eq.setChestplate(resolveItem(config.getChestplate(), config.getChestplateSource(), config.getChestplateId()));
        eq.setLeggings(resolveItem(config.getLeggings(), config.getLeggingsSource(), config.getLeggingsId()));
        eq.setBoots(resolveItem(config.getBoots(), config.getBootsSource(), config.getBootsId()));
        eq.setItemInMainHand(resolveItem(config.getMainHand(), config.getMainHandSource(), config.getMainHandId()));
        eq.setItemInOffHand(resolveItem(config.getOffHand(), config.getOffHandSource(), config.getOffHandId()));

        // Prevent gear from dropping on death
        eq.setHelmetDropChance(0f);
        eq.setChestplateDropChance(0f);
        eq.setLeggingsDropChance(0f);
        eq.setBootsDropChance(0f);
        eq.setItemInMainHandDropChance(0f);
        eq.setItemInOffHandDropChance(0f);
    }

    /**
     * The provider path is taken only when both source and id are set and the provider is
     * registered and reports itself available. A null item from the provider also falls back. For
     * slots parsed as provider refs the fallback is null, so an unavailable provider leaves that
     * slot empty.
     */
    private ItemStack resolveItem(ItemStack fallback, String source, String id) {
        if (source != null && id != null) {
            Optional<ItemProvider> provider = plugin.getIntegrationManager().getItemProvider(source);
            if (provider.isPresent() && provider.get().isAvailable()) {
                ItemStack item = provider.get().getItem(id);
                if (item != null) return item;
            }
        }
        return fallback;
    }
}
