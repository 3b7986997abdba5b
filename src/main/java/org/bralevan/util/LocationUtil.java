/*
 * Saves a Location into a config section under world, x, y, z, yaw and pitch, and reads it back
 * from the same keys.
 */
package org.bralevan.util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

public final class LocationUtil {

    private LocationUtil() {
    }

    /** Reads world, x, y, z, yaw and pitch; null when the world is not loaded. */
    public static Location fromConfig(ConfigurationSection section) {
        String worldName = section.getString("world");
        World world = worldName != null ? Bukkit.getWorld(worldName) : null;
        if (world == null) return null;
        // Missing coordinates read as 0; yaw and pitch are read back as doubles and narrowed to
        // float.
        return new Location(world, section.getDouble("x"), section.getDouble("y"), section.getDouble("z"),
                (float) section.getDouble("yaw"), (float) section.getDouble("pitch"));
    }

    public static void toConfig(ConfigurationSection section, Location location) {
        // Nothing is written for a null location or one without a world, so any keys already in
        // the section stay as they were.
        if (location == null || location.getWorld() == null) return;
        section.set("world", location.getWorld().getName());
        section.set("x", location.getX());
        section.set("y", location.getY());
        section.set("z", location.getZ());
        section.set("yaw", (double) location.getYaw());
        section.set("pitch", (double) location.getPitch());
    }
}
