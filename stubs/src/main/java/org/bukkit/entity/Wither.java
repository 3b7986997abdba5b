// Stand-in for Bukkit's Wither (Paper API), written for AxoMobs' calls: a hostile boss.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Wither extends Monster implements Boss {
    public Wither(World world, EntityType type, Location location) { super(world, type, location); }
}
