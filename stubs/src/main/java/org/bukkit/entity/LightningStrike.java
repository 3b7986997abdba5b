// Stand-in for Bukkit's LightningStrike (Paper API), written for AxoMobs' calls: a lightning bolt.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class LightningStrike extends Entity {
    public LightningStrike(World world, EntityType type, Location location) { super(world, type, location); }
}
