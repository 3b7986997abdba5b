/*
 * Holds one shared set of NamespacedKey objects that init creates from the plugin; the static
 * accessors then hand out those same instances to every caller.
 */
package org.bralevan.util;

import org.bukkit.NamespacedKey;
import org.bukkit.plugin.java.JavaPlugin;

public final class Keys {
    
    /**
     * Stored so that init can build each key from it.
     */
    private static JavaPlugin plugin;
    
    public static final String NAMESPACE = "axomobs";
    
    private static NamespacedKey mob;
    private static NamespacedKey mobId;
    private static NamespacedKey level;
    private static NamespacedKey boss;
    private static NamespacedKey uniqueId;
    private static NamespacedKey phase;
    private static NamespacedKey menu;
    private static NamespacedKey generatorItem;
    private static NamespacedKey hologram;
    private static NamespacedKey display;
    private static NamespacedKey generator;
    
    /**
     * Must run before any accessor is used, because until then each accessor returns null; calling
     * it again replaces every key with a fresh instance.
     */
    public static void init(JavaPlugin p) {
        plugin = p;
        // Bukkit takes the namespace from the plugin's name in lowercase, and the string given
        // here is only the key part, such as "mob_id".
        mob = new NamespacedKey(plugin, "mob");
        mobId = new NamespacedKey(plugin, "mob_id");
        level = new NamespacedKey(plugin, "level");
        boss = new NamespacedKey(plugin, "boss");
        uniqueId = new NamespacedKey(plugin, "unique_id");
        phase = new NamespacedKey(plugin, "phase");
        menu = new NamespacedKey(plugin, "menu");
        generatorItem = new NamespacedKey(plugin, "generator_item");
        hologram = new NamespacedKey(plugin, "hologram");
        display = new NamespacedKey(plugin, "display");
        generator = new NamespacedKey(plugin, "generator");
    }
    
    /**
     * Each accessor returns whatever the latest init call stored.
     */
    public static NamespacedKey mob() { return mob; }
    public static NamespacedKey mobId() { return mobId; }
    public static NamespacedKey level() { return level; }
    public static NamespacedKey boss() { return boss; }
    public static NamespacedKey uniqueId() { return uniqueId; }
    public static NamespacedKey phase() { return phase; }
    public static NamespacedKey menu() { return menu; }
    public static NamespacedKey generatorItem() { return generatorItem; }
    public static NamespacedKey hologram() { return hologram; }
    public static NamespacedKey display() { return display; }
    public static NamespacedKey generator() { return generator; }
}
