// Stand-in for Bukkit's EntityEquipment (Paper API), written for AxoMobs' calls.
package org.bukkit.inventory;

import java.util.EnumMap;
import java.util.Map;

public class EntityEquipment {
    private final Map<EquipmentSlot, ItemStack> items = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    public ItemStack getItem(EquipmentSlot slot) {
        ItemStack item = items.get(slot);
        return item == null ? new ItemStack(org.bukkit.Material.AIR, 0) : item.clone();
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        if (item == null || item.isEmpty()) items.remove(slot);
        else items.put(slot, item.clone());
    }

    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085f); }

    public ItemStack getHelmet() { return getItem(EquipmentSlot.HEAD); }
    public ItemStack getChestplate() { return getItem(EquipmentSlot.CHEST); }
    public ItemStack getLeggings() { return getItem(EquipmentSlot.LEGS); }
    public ItemStack getBoots() { return getItem(EquipmentSlot.FEET); }
    public ItemStack getItemInMainHand() { return getItem(EquipmentSlot.HAND); }
    public ItemStack getItemInOffHand() { return getItem(EquipmentSlot.OFF_HAND); }
    public void setHelmet(ItemStack item) { setItem(EquipmentSlot.HEAD, item); }
    public void setChestplate(ItemStack item) { setItem(EquipmentSlot.CHEST, item); }
    public void setLeggings(ItemStack item) { setItem(EquipmentSlot.LEGS, item); }
    public void setBoots(ItemStack item) { setItem(EquipmentSlot.FEET, item); }
    public void setItemInMainHand(ItemStack item) { setItem(EquipmentSlot.HAND, item); }
    public void setItemInOffHand(ItemStack item) { setItem(EquipmentSlot.OFF_HAND, item); }
    public void setHelmetDropChance(float chance) { dropChances.put(EquipmentSlot.HEAD, chance); }
    public void setChestplateDropChance(float chance) { dropChances.put(EquipmentSlot.CHEST, chance); }
    public void setLeggingsDropChance(float chance) { dropChances.put(EquipmentSlot.LEGS, chance); }
    public void setBootsDropChance(float chance) { dropChances.put(EquipmentSlot.FEET, chance); }
    public void setItemInMainHandDropChance(float chance) { dropChances.put(EquipmentSlot.HAND, chance); }
    public void setItemInOffHandDropChance(float chance) { dropChances.put(EquipmentSlot.OFF_HAND, chance); }

    /** The equipped items by slot. */
    public Map<EquipmentSlot, ItemStack> getItems() { return items; }
}
