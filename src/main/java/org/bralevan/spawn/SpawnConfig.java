/*
 * Reads a spawn settings section into an object whose fields are set only here and exposed through
 * getters; any missing key takes the default given in its read.
 */
package org.bralevan.spawn;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

public class SpawnConfig {
    
    private boolean enabled;
    private int intervalTicks;
    private List<String> worlds;
    private List<String> mobIds;
    private int levelMin;
    private int levelMax;
    private int maxNearby;
    private int minDistance;
    private int maxDistance;
    
    public static SpawnConfig fromConfig(ConfigurationSection section) {
        SpawnConfig config = new SpawnConfig();
        
        // A null section yields a disabled config whose ints stay 0 and whose world and mob lists
        // stay null, so only isEnabled carries meaning then.
        if (section == null) {
            config.enabled = false;
            return config;
        }
        
        config.enabled = section.getBoolean("enabled", false);
        // The default of 6000 ticks is five minutes at the usual 20 ticks per second.
        config.intervalTicks = section.getInt("interval-ticks", 6000);
        config.worlds = section.getStringList("worlds");
        config.mobIds = section.getStringList("mobs");
        // Dotted paths read nested keys, so these come from a "level" subsection with min and max
        // entries.
        config.levelMin = section.getInt("level.min", 1);
        config.levelMax = section.getInt("level.max", 10);
        config.maxNearby = section.getInt("max-nearby", 5);
        config.minDistance = section.getInt("min-distance", 24);
        config.maxDistance = section.getInt("max-distance", 64);
        
        return config;
    }
    
    public boolean isEnabled() {
        return enabled;
    }
    
    public int getIntervalTicks() {
        return intervalTicks;
    }
    
    public List<String> getWorlds() {
        return worlds;
    }
    
    public List<String> getMobIds() {
        return mobIds;
    }
    
    public int getLevelMin() {
        return levelMin;
    }
    
    public int getLevelMax() {
        return levelMax;
    }
    
    public int getMaxNearby() {
        return maxNearby;
    }
    
    public int getMinDistance() {
        return minDistance;
    }
    
    public int getMaxDistance() {
        return maxDistance;
    }
}
