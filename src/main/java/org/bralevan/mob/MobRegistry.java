/*
 * Loads, stores and writes mob definitions, keeping regular mobs and bosses in two id-keyed maps
 * that preserve insertion order. loadAll clears both maps, then reads every .yml file in mobs/mobs
 * and mobs/bosses through MobDefinition.fromConfig. A definition from the bosses folder is forced
 * to be a boss, and one marked boss in the mobs folder also lands in the bosses map. saveMob
 * registers a definition and then merges its fields into that definition's YAML file. The getters
 * return the live maps, not copies.
 */
package org.bralevan.mob;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bralevan.AxoMobs;
import org.bralevan.drop.DropEntry;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class MobRegistry {
    private final AxoMobs plugin;
    /**
     * getAny looks in this map first, so a regular mob shadows a boss with the same id.
     */
    private final Map<String, MobDefinition> mobs = new LinkedHashMap<>();
    private final Map<String, MobDefinition> bosses = new LinkedHashMap<>();

    public MobRegistry(AxoMobs plugin) {
        this.plugin = plugin;
    }

    public void loadAll() {
        // Clearing first means that definitions whose files were deleted disappear on reload.
        mobs.clear();
        bosses.clear();
        loadFromDirectory(new File(plugin.getDataFolder(), "mobs/mobs"), false);
        loadFromDirectory(new File(plugin.getDataFolder(), "mobs/bosses"), true);
        plugin.getLogger().info("Loaded " + mobs.size() + " mobs and " + bosses.size() + " bosses.");
    }

    private void loadFromDirectory(File dir, boolean forceBoss) {
        if (!dir.exists()) {
            // A missing folder is created so later saves have somewhere to go. The result of
            // mkdirs is not checked.
            dir.mkdirs();
        }
        // The suffix test is case-sensitive, so "x.YML" is skipped. listFiles returns null if the
        // path is not a readable directory, and its order is unspecified.
        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        if (files == null) return;
        for (File file : files) {
            try {
                YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                MobDefinition def = MobDefinition.fromConfig(yaml, plugin.getLogger());
                if (def == null) {
                    plugin.getLogger().warning("Failed to load mob from: " + file.getName());
                    continue;
                }
                if (forceBoss) {
                    def.setBoss(true);
                }
                if (def.isBoss()) {
                    // When two files share an id, whichever is read later replaces the earlier
                    // one.
                    bosses.put(def.getId(), def);
                } else {
                    mobs.put(def.getId(), def);
                }
            } catch (Exception e) {
                plugin.getLogger().severe("ERROR: Could not load " + file.getName() + ": " + e.getMessage());
            }
        }
    }

    public MobDefinition getMob(String id) { return mobs.get(id); }
    public MobDefinition getBoss(String id) { return bosses.get(id); }

    public MobDefinition getAny(String id) {
        MobDefinition def = mobs.get(id);
        return def != null ? def : bosses.get(id);
    }

    public Map<String, MobDefinition> getMobs() { return mobs; }
    public Map<String, MobDefinition> getBosses() { return bosses; }

    /**
     * Builds a new map with mobs first, then bosses. On a shared id the boss entry replaces the
     * mob's value, but the key keeps the mob's original position.
     */
    public Map<String, MobDefinition> getAll() {
        Map<String, MobDefinition> all = new LinkedHashMap<>(mobs);
        all.putAll(bosses);
        return all;
    }

    /**
     * Replaces any entry with the same id in the chosen map. The other map is not touched, so a
     * definition whose boss flag changed can end up in both.
     */
    public void register(MobDefinition def) {
        if (def.isBoss()) {
            bosses.put(def.getId(), def);
        } else {
            mobs.put(def.getId(), def);
        }
    }

    /**
     * Definitions with no id are ignored. The target folder follows the boss flag, and the file is
     * named after the id.
     */
    public void saveMob(MobDefinition def) {
        if (def == null || def.getId() == null) return;
        register(def);

        File subDir = new File(plugin.getDataFolder(), def.isBoss() ? "mobs/bosses" : "mobs/mobs");
        if (!subDir.exists()) subDir.mkdirs();

        File file = new File(subDir, def.getId() + ".yml");
        // An existing file is loaded and updated in place, so keys this method never writes
        // survive a save. These include abilities, phases, broadcasts, leash, model and
        // level.scaling.
        YamlConfiguration yaml = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();

        yaml.set("id", def.getId());
        // A definition with no type is saved as ZOMBIE.
        yaml.set("type", def.getType() != null ? def.getType().name() : "ZOMBIE");
        yaml.set("name", def.getName());
        yaml.set("boss", def.isBoss());

        yaml.set("spawn-chance", def.getSpawnChance());

        if (def.getLevelConfig() != null) {
            yaml.set("level.enabled", def.getLevelConfig().isEnabled());
            yaml.set("level.min", def.getLevelConfig().getMin());
            yaml.set("level.max", def.getLevelConfig().getMax());
        }

        if (def.getBaseAttributes() != null) {
            // The section is cleared first so removed attributes do not linger. Keys are written
            // as lowercased, hyphenated names, for example MAX_HEALTH as "max-health", which
            // parseAttribute reads back.
            yaml.set("attributes", null);
            for (Map.Entry<Attribute, Double> entry : def.getBaseAttributes().entrySet()) {
                String key = entry.getKey().name().toLowerCase().replace("_", "-");
                yaml.set("attributes." + key, entry.getValue());
            }
        }

        if (def.getDisplayConfig() != null) {
            yaml.set("display.name", def.getDisplayConfig().isShowName());
            yaml.set("display.level", def.getDisplayConfig().isShowLevel());
            yaml.set("display.health", def.getDisplayConfig().isShowHealth());
        }

        if (def.getBossBarConfig() != null) {
            yaml.set("bossbar.enabled", def.getBossBarConfig().isEnabled());
            yaml.set("bossbar.title", def.getBossBarConfig().getTitle());
            yaml.set("bossbar.color", def.getBossBarConfig().getColor() != null ? def.getBossBarConfig().getColor().name() : null);
            yaml.set("bossbar.style", def.getBossBarConfig().getStyle() != null ? def.getBossBarConfig().getStyle().name() : null);
            yaml.set("bossbar.radius", def.getBossBarConfig().getRadius());
        }

        if (def.getEquipmentConfig() != null) {
            // Each slot is rewritten from scratch, and a slot with nothing to save is left absent.
            yaml.set("equipment", null);
            saveEquipmentSlot(yaml, "equipment.helmet", def.getEquipmentConfig().getHelmet(), def.getEquipmentConfig().getHelmetSource(), def.getEquipmentConfig().getHelmetId());
            saveEquipmentSlot(yaml, "equipment.chestplate", def.getEquipmentConfig().getChestplate(), def.getEquipmentConfig().getChestplateSource(), def.getEquipmentConfig().getChestplateId());
            saveEquipmentSlot(yaml, "equipment.leggings", def.getEquipmentConfig().getLeggings(), def.getEquipmentConfig().getLeggingsSource(), def.getEquipmentConfig().getLeggingsId());
            saveEquipmentSlot(yaml, "equipment.boots", def.getEquipmentConfig().getBoots(), def.getEquipmentConfig().getBootsSource(), def.getEquipmentConfig().getBootsId());
            saveEquipmentSlot(yaml, "equipment.main-hand", def.getEquipmentConfig().getMainHand(), def.getEquipmentConfig().getMainHandSource(), def.getEquipmentConfig().getMainHandId());
            saveEquipmentSlot(yaml, "equipment.off-hand", def.getEquipmentConfig().getOffHand(), def.getEquipmentConfig().getOffHandSource(), def.getEquipmentConfig().getOffHandId());
        }

        if (def.getDropTable() != null) {
            // Entries are renumbered drop-1, drop-2 and so on in table order, which replaces any
            // earlier numbering.
            yaml.set("drops", null);
            int index = 1;
            for (DropEntry drop : def.getDropTable().getEntries()) {
                String path = "drops.drop-" + index++;
                saveEquipmentSlot(yaml, path + ".item", drop.getItem(), drop.getItemSource(), drop.getItemId());
                yaml.set(path + ".min-amount", drop.getMinAmount());
                yaml.set(path + ".max-amount", drop.getMaxAmount());
                yaml.set(path + ".chance", drop.getChance());
                yaml.set(path + ".command", drop.getCommand());
                yaml.set(path + ".experience", drop.getExperience());
            }
        }

        try {
            // A failed write is only logged. The definition was already registered above, so
            // memory and disk can differ afterward.
            yaml.save(file);
        } catch (Exception e) {
            plugin.getLogger().severe("Could not save mob " + def.getId() + ": " + e.getMessage());
        }
    }

    /**
     * A source and id pair takes precedence over the item's material. If neither is usable,
     * because the item is null or air and the source or id is missing, nothing is written at that
     * path.
     */
    private void saveEquipmentSlot(YamlConfiguration yaml, String path, ItemStack item, String source, String id) {
        if (source != null && id != null) {
            yaml.set(path + ".source", source);
            yaml.set(path + ".id", id);
        } else if (item != null && !item.getType().isAir()) {
            yaml.set(path + ".material", item.getType().name());
        }
    }
}
