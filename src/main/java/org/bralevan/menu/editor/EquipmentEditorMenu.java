package org.bralevan.menu.editor;

import java.util.List;
import java.util.Map;

import org.bralevan.equipment.EquipmentConfig;
import org.bralevan.util.Keys;
import org.bralevan.util.TextUtil;
import org.bukkit.Material;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Helper for the Equipment Editor GUI.
 * The equipment slots in the GUI are real item slots where players can
 * drag actual items to equip the mob. Placeholder glass panes are shown
 * for empty slots; when a real item is placed, the placeholder is replaced.
 * 
 * Equipment slots:
 *   Slot 20: Helmet
 *   Slot 21: Chestplate
 *   Slot 22: Leggings
 *   Slot 23: Boots
 *   Slot 29: Main Hand
 *   Slot 30: Off Hand
 */
public class EquipmentEditorMenu {

    /** Map from GUI slot → EquipmentSlot */
    private static final Map<Integer, EquipmentSlot> SLOT_MAP = Map.of(
            20, EquipmentSlot.HEAD,
            21, EquipmentSlot.CHEST,
            22, EquipmentSlot.LEGS,
            23, EquipmentSlot.FEET,
            29, EquipmentSlot.HAND,
            30, EquipmentSlot.OFF_HAND
    );

    public static boolean isEquipmentSlot(int slot) {
        return SLOT_MAP.containsKey(slot);
    }

    public static EquipmentSlot getEquipmentSlot(int slot) {
        return SLOT_MAP.get(slot);
    }

    public static Map<Integer, EquipmentSlot> getSlotMap() {
        return SLOT_MAP;
    }

    /**
     * Populates the equipment editor inventory with the current mob's equipment.
     * Real items are shown as-is; empty slots get placeholder glass panes.
     */
    public static void populateEquipment(Inventory inv, EquipmentConfig config) {
        setItemOrPlaceholder(inv, 20, config != null ? config.getHelmet() : null, "Casco", Material.GRAY_STAINED_GLASS_PANE);
        setItemOrPlaceholder(inv, 21, config != null ? config.getChestplate() : null, "Peto", Material.GRAY_STAINED_GLASS_PANE);
        setItemOrPlaceholder(inv, 22, config != null ? config.getLeggings() : null, "Pantalones", Material.GRAY_STAINED_GLASS_PANE);
        setItemOrPlaceholder(inv, 23, config != null ? config.getBoots() : null, "Botas", Material.GRAY_STAINED_GLASS_PANE);
        setItemOrPlaceholder(inv, 29, config != null ? config.getMainHand() : null, "Mano Principal", Material.GRAY_STAINED_GLASS_PANE);
        setItemOrPlaceholder(inv, 30, config != null ? config.getOffHand() : null, "Mano Secundaria", Material.GRAY_STAINED_GLASS_PANE);
    }

    private static void setItemOrPlaceholder(Inventory inv, int slot, ItemStack item, String label, Material glassMat) {
        if (item != null && item.getType() != Material.AIR) {
            inv.setItem(slot, item);
        } else {
            ItemStack ph = new ItemStack(glassMat);
            ItemMeta meta = ph.getItemMeta();
            if (meta != null) {
                meta.displayName(TextUtil.parse("<gray><i>" + label + " (Vacío)</i>"));
                meta.lore(List.of(TextUtil.parse("<yellow>Arrastra aquí un ítem para equipar")));
                meta.getPersistentDataContainer().set(Keys.menu(), PersistentDataType.STRING, "placeholder");
                ph.setItemMeta(meta);
            }
            inv.setItem(slot, ph);
        }
    }

    /**
     * Reads the equipment GUI and builds an EquipmentConfig.
     * Placeholder glass panes are treated as empty slots.
     */
    public static EquipmentConfig extractEquipment(Inventory inv) {
        return new EquipmentConfig(
                cleanItem(inv.getItem(20)),
                cleanItem(inv.getItem(21)),
                cleanItem(inv.getItem(22)),
                cleanItem(inv.getItem(23)),
                cleanItem(inv.getItem(29)),
                cleanItem(inv.getItem(30))
        );
    }

    /**
     * Checks if the given item is a placeholder glass pane (not a real item).
     * Empty items count as placeholders; otherwise the PDC tag decides.
     */
    public static boolean isPlaceholder(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) return true;
        if (!item.hasItemMeta()) return false;
        var pdc = item.getItemMeta().getPersistentDataContainer();
        if (pdc.has(Keys.menu(), PersistentDataType.STRING)) {
            String val = pdc.get(Keys.menu(), PersistentDataType.STRING);
            return "placeholder".equalsIgnoreCase(val);
        }
        return false;
    }

    /**
     * Puts the empty-slot placeholder back into the given equipment slot.
     * Slots outside the equipment layout are ignored.
     */
    public static void restorePlaceholder(Inventory inv, int slot) {
        switch (slot) {
            case 20 -> setItemOrPlaceholder(inv, 20, null, "Casco", Material.GRAY_STAINED_GLASS_PANE);
            case 21 -> setItemOrPlaceholder(inv, 21, null, "Peto", Material.GRAY_STAINED_GLASS_PANE);
            case 22 -> setItemOrPlaceholder(inv, 22, null, "Pantalones", Material.GRAY_STAINED_GLASS_PANE);
            case 23 -> setItemOrPlaceholder(inv, 23, null, "Botas", Material.GRAY_STAINED_GLASS_PANE);
            case 29 -> setItemOrPlaceholder(inv, 29, null, "Mano Principal", Material.GRAY_STAINED_GLASS_PANE);
            case 30 -> setItemOrPlaceholder(inv, 30, null, "Mano Secundaria", Material.GRAY_STAINED_GLASS_PANE);
            default -> {
            }
        }
    }

    /**
     * Returns null for placeholders and empty slots, otherwise a copy of the item.
     */
    private static ItemStack cleanItem(ItemStack item) {
        if (isPlaceholder(item)) return null;
        return item.clone();
    }

    /**
     * Returns the GUI slot where the given item should be equipped.
     */
    public static int getTargetSlotForItem(ItemStack item) {
        if (item == null || item.getType().isAir()) return 29; // default to main hand

        String name = item.getType().name();

        // Heads
        if (name.endsWith("_HELMET") || name.endsWith("_HEAD") || name.endsWith("_CAP") || name.contains("SKULL")) return 20;
        // Chests
        if (name.endsWith("_CHESTPLATE") || name.endsWith("_TUNIC") || name.equals("ELYTRA")) return 21;
        // Legs
        if (name.endsWith("_LEGGINGS") || name.endsWith("_PANTS")) return 22;
        // Boots
        if (name.endsWith("_BOOTS")) return 23;
        // Shield and totem → offhand
        if (name.equals("SHIELD") || name.equals("TOTEM_OF_UNDYING")) return 30;

        // Default to main hand
        return 29;
    }
}
