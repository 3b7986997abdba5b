// Stand-in for Bukkit's Fireball (Paper API), written for AxoMobs' calls: a fireball.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Fireball extends Projectile {
    public Fireball(World world, EntityType type, Location location) { super(world, type, location); }
}
