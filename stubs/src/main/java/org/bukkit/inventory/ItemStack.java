// Stand-in for Bukkit's ItemStack (Paper API), written for AxoMobs' calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public int getMaxStackSize() { return type.getMaxStackSize(); }
    public boolean isEmpty() { return type.isAir() || amount <= 0; }

    /** A copy of the meta (null for air); changes apply through setItemMeta. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null || meta.isEmpty() ? null : meta.clone();
        return true;
    }

    public boolean hasItemMeta() { return meta != null; }

    /** Same type and meta, whatever the amounts. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(other.meta, meta);
    }

    /**
     * This stub writes no meta, so a serialize and deserialize round trip loses it, whereas Bukkit
     * also writes the meta and a data version.
     */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        Material type = Material.valueOf(String.valueOf(args.get("type")).toUpperCase());
        Object amount = args.get("amount");
        return new ItemStack(type, amount instanceof Number n ? n.intValue() : 1);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.meta = meta == null ? null : meta.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack s && s.amount == amount && isSimilar(s); }

    @Override
    public int hashCode() { return Objects.hash(type, amount, meta); }

    @Override
    public String toString() {
        String text = type + " x" + amount;
        if (meta != null && meta.hasDisplayName()) text += " \"" + PlainTextComponentSerializer.plainText().serialize(meta.displayName()) + "\"";
        if (meta != null && !meta.getPersistentDataContainer().isEmpty()) text += " " + meta.getPersistentDataContainer();
        return text;
    }
}
