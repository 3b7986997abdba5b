// Stand-in for Bukkit's Golem (Paper API), written for AxoMobs' calls: a golem.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Golem extends LivingEntity {
    public Golem(World world, EntityType type, Location location) { super(world, type, location); }
}
