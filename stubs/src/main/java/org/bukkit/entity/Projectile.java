// Stand-in for Bukkit's Projectile (Paper API), written for AxoMobs' calls: a projectile.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Projectile extends Entity {
    public Projectile(World world, EntityType type, Location location) { super(world, type, location); }
}
