// Stand-in for Bukkit's Animals (Paper API), written for AxoMobs' calls: a passive animal.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Animals extends LivingEntity {
    public Animals(World world, EntityType type, Location location) { super(world, type, location); }
}
