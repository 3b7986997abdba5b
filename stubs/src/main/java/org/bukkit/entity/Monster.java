// Stand-in for Bukkit's Monster (Paper API), written for AxoMobs' calls: a hostile mob.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Monster extends LivingEntity {
    public Monster(World world, EntityType type, Location location) { super(world, type, location); }
}
