/*
 * Holds the immutable gear for one custom mob across helmet, chestplate, leggings, boots, main
 * hand and off hand. Each slot holds either an inline ItemStack or a source/id pair naming an
 * external provider item. fromConfig reads one sub-section per slot, keyed helmet, chestplate,
 * leggings, boots, main-hand and off-hand, and turns each into a ParsedSlot through parseSlot. The
 * three parallel values of each ParsedSlot are then spread across the big constructor.
 * EquipmentApplier reads the getters and decides per slot which value wins.
 */
package org.bralevan.equipment;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * Holds equipment slots for a custom mob, including optional external-plugin provider refs.
 */
public class EquipmentConfig {
    private final ItemStack helmet;
    private final ItemStack chestplate;
    private final ItemStack leggings;
    private final ItemStack boots;
    private final ItemStack mainHand;
    private final ItemStack offHand;

    // Provider refs for items that come from external plugins (null = vanilla/inline)
    private final String helmetSource;
    private final String chestplateSource;
    private final String leggingsSource;
    private final String bootsSource;
    private final String mainHandSource;
    private final String offHandSource;
    private final String helmetId;
    private final String chestplateId;
    private final String leggingsId;
    private final String bootsId;
    private final String mainHandId;
    private final String offHandId;

    /**
     * Inline-only form: every source and id is null, so the applier always uses these items as
     * given.
     */
    public EquipmentConfig(ItemStack helmet, ItemStack chestplate, ItemStack leggings, ItemStack boots,
                           ItemStack mainHand, ItemStack offHand) {
        this(helmet, chestplate, leggings, boots, mainHand, offHand,
                null, null, null, null, null, null,
                null, null, null, null, null, null);
    }

    /**
     * No checks are made on the arguments. A slot's source and id only take effect when both are
     * non-null, because the applier tests the pair together.
     */
    public EquipmentConfig(ItemStack helmet, ItemStack chestplate, ItemStack leggings, ItemStack boots,
                           ItemStack mainHand, ItemStack offHand,
                           String helmetSource, String chestplateSource, String leggingsSource,
                           String bootsSource, String mainHandSource, String offHandSource,
                           String helmetId, String chestplateId, String leggingsId,
                           String bootsId, String mainHandId, String offHandId) {
        this.helmet = helmet;
        this.chestplate = chestplate;
        this.leggings = leggings;
        this.boots = boots;
        this.mainHand = mainHand;
        this.offHand = offHand;
        this.helmetSource = helmetSource;
        this.chestplateSource = chestplateSource;
        this.leggingsSource = leggingsSource;
        this.bootsSource = bootsSource;
        this.mainHandSource = mainHandSource;
        this.offHandSource = offHandSource;
        this.helmetId = helmetId;
        this.chestplateId = chestplateId;
        this.leggingsId = leggingsId;
        this.bootsId = bootsId;
        this.mainHandId = mainHandId;
        this.offHandId = offHandId;
    }

    public ItemStack getHelmet() { return helmet; }
    public ItemStack getChestplate() { return chestplate; }
    public ItemStack getLeggings() { return leggings; }
    public ItemStack getBoots() { return boots; }
    public ItemStack getMainHand() { return mainHand; }
    public ItemStack getOffHand() { return offHand; }

    public String getHelmetSource() { return helmetSource; }
    public String getChestplateSource() { return chestplateSource; }
    public String getLeggingsSource() { return leggingsSource; }
    public String getBootsSource() { return bootsSource; }
    public String getMainHandSource() { return mainHandSource; }
    public String getOffHandSource() { return offHandSource; }

    public String getHelmetId() { return helmetId; }
    public String getChestplateId() { return chestplateId; }
    public String getLeggingsId() { return leggingsId; }
    public String getBootsId() { return bootsId; }
    public String getMainHandId() { return mainHandId; }
    public String getOffHandId() { return offHandId; }

    /**
     * A missing section yields a config whose eighteen values are all null. Applying it passes
     * null to every slot.
     */
    public static EquipmentConfig fromConfig(ConfigurationSection section) {
        if (section == null) {
            return new EquipmentConfig(null, null, null, null, null, null,
                    null, null, null, null, null, null,
                    null, null, null, null, null, null);
        }

        // A slot key that is absent, or not a section, gives an all-null ParsedSlot, so that slot
        // ends up empty.
        EquipmentConfig.ParsedSlot helmet = parseSlot(section.getConfigurationSection("helmet"));
        EquipmentConfig.ParsedSlot chestplate = parseSlot(section.getConfigurationSection("chestplate"));
        EquipmentConfig.ParsedSlot leggings = parseSlot(section.getConfigurationSection("leggings"));
        EquipmentConfig.ParsedSlot boots = parseSlot(section.getConfigurationSection("boots"));
        EquipmentConfig.ParsedSlot mainHand = parseSlot(section.getConfigurationSection("main-hand"));
        EquipmentConfig.ParsedSlot offHand = parseSlot(section.getConfigurationSection("off-hand"));

        return new EquipmentConfig(
                helmet.item, chestplate.item, leggings.item, boots.item, mainHand.item, offHand.item,
                helmet.source, chestplate.source, leggings.source, boots.source, mainHand.source, offHand.source,
                helmet.id, chestplate.id, leggings.id, boots.id, mainHand.id, offHand.id
        );
    }

    /**
     * Carries one slot's parse result. Either item is set, or source and id are set; parseSlot
     * never fills both.
     */
    private record ParsedSlot(ItemStack item, String source, String id) {}

    /**
     * The forms are tested in a fixed order: a source and id pair, then material, then a full
     * serialized item. A section holding source, id and material therefore becomes a provider ref,
     * and its material is ignored. The last form hands the parent section and this section's own
     * name to ItemSerializer.deserialize, so the whole slot sub-section is read as the item.
     */
    private static EquipmentConfig.ParsedSlot parseSlot(ConfigurationSection section) {
        if (section == null) return new EquipmentConfig.ParsedSlot(null, null, null);

        // External provider reference: { source: "mmoitems", id: "RUNIC_SWORD" }
        if (section.contains("source") && section.contains("id")) {
            // The item is left null here, so when the provider cannot supply this id the slot gets
            // no item at all.
            return new EquipmentConfig.ParsedSlot(null, section.getString("source"), section.getString("id"));
        }

        // Plain material name
        if (section.contains("material")) {
            return new EquipmentConfig.ParsedSlot(ItemSerializer.fromMaterial(section.getString("material")), null, null);
        }

        // Try full serialized item (stored directly as a config section)
        return new EquipmentConfig.ParsedSlot(ItemSerializer.deserialize(section.getParent(), section.getName()), null, null);
    }
}
