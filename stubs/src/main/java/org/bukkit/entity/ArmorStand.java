// Stand-in for Bukkit's ArmorStand (Paper API), written for AxoMobs' calls: an armor stand.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class ArmorStand extends LivingEntity {
    public ArmorStand(World world, EntityType type, Location location) { super(world, type, location); }
}
