// Stand-in for Bukkit's EquipmentSlot (Paper API), written for AxoMobs' calls.
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
