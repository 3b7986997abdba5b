// Stand-in for Bukkit's ExperienceOrb (Paper API), written for AxoMobs' calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class ExperienceOrb extends Entity {
    private int experience;

    public ExperienceOrb(World world, EntityType type, Location location) { super(world, type, location); }

    public int getExperience() { return experience; }
    public void setExperience(int value) { this.experience = value; }
}
