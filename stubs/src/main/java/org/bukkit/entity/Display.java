// Stand-in for Bukkit's Display (Paper API), written for AxoMobs' calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Transformation;

public class Display extends Entity {
    public enum Billboard { FIXED, VERTICAL, HORIZONTAL, CENTER }

    private Billboard billboard = Billboard.FIXED;
    private Transformation transformation;

    public Display(World world, EntityType type, Location location) { super(world, type, location); }

    public Billboard getBillboard() { return billboard; }
    public void setBillboard(Billboard billboard) { this.billboard = billboard; }
    /**
     * Null until set in this stub, whereas a Bukkit display always reports a transformation.
     */
    public Transformation getTransformation() { return transformation; }
    public void setTransformation(Transformation transformation) { this.transformation = transformation; }
}
