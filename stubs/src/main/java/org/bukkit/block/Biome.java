// Stand-in for Bukkit's Biome (Paper API), written for AxoMobs' calls; the stand-in world is all PLAINS.
package org.bukkit.block;

public enum Biome {
    PLAINS, DESERT, FOREST, TAIGA, SWAMP, JUNGLE, SAVANNA, BADLANDS, SNOWY_PLAINS, OCEAN, RIVER, BEACH,
    DARK_FOREST, MUSHROOM_FIELDS, NETHER_WASTES, SOUL_SAND_VALLEY, CRIMSON_FOREST, WARPED_FOREST, BASALT_DELTAS,
    THE_END, DEEP_DARK
}
