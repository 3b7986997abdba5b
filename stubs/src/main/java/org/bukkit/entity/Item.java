// Stand-in for Bukkit's Item (Paper API), written for AxoMobs' calls: a dropped item stack.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private ItemStack stack = new ItemStack(Material.STONE);

    public Item(World world, EntityType type, Location location) { super(world, type, location); }

    public ItemStack getItemStack() { return stack.clone(); }
    public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
}
