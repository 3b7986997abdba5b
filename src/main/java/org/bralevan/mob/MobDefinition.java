/*
 * Holds one mob type's settings, either parsed from a YAML configuration section or built in code
 * for a plain entity type. fromConfig checks the required id and type first and returns null if
 * either is missing or the type is not an EntityType name. It then fills the remaining fields from
 * optional keys with defaults and hands each nested section to that config class's own fromConfig.
 * createVanilla skips configuration and uses fixed health, damage and level settings. Getters
 * return the stored maps and list themselves, so a caller that mutates them changes the
 * definition.
 */
package org.bralevan.mob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bralevan.boss.BossBarConfig;
import org.bralevan.boss.BossPhaseConfig;
import org.bralevan.display.DisplayConfig;
import org.bralevan.drop.DropTable;
import org.bralevan.equipment.EquipmentConfig;
import org.bralevan.level.LevelConfig;
import org.bukkit.attribute.Attribute;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;

public class MobDefinition {
    private String id;
    private EntityType type;
    private String name;
    private boolean isBoss;
    private LevelConfig levelConfig;
    /**
     * Base attribute values before level scaling. When loaded by fromConfig, only the eight
     * attributes parseAttribute recognizes can appear. fromConfig and createVanilla each replace
     * this map with a fresh one.
     */
    private Map<Attribute, Double> baseAttributes = new HashMap<>();
    private DisplayConfig displayConfig;
    private EquipmentConfig equipmentConfig;
    /**
     * Starts as an empty table, so a definition built without fromConfig still has drops to
     * iterate.
     */
    private DropTable dropTable = new DropTable(new ArrayList<>());
    private BossBarConfig bossBarConfig;
    /**
     * Scaling factors keyed by lowercased, hyphenated names. Null until fromConfig or
     * createVanilla assigns a map.
     */
    private Map<String, Double> levelScaling;
    /**
     * Null until fromConfig assigns a list; createVanilla leaves it null.
     */
    private List<AbilityConfig> abilities;
    private BossPhaseConfig phaseConfig;
    /**
     * Both limits stay 0 when their keys are absent from the config.
     */
    private int maxLifetime;
    private int maxCombatTime;
    private String spawnBroadcast;
    private String deathBroadcast;
    private int customModelData;
    private String modelId;
    private double spawnChance;
    /**
     * These defaults match the fallbacks fromConfig uses, so a definition built in code behaves
     * like one with no leash keys.
     */
    private double leashDistance = 0;
    private String leashAction = "TELEPORT";

    public double getLeashDistance() { return leashDistance; }
    public void setLeashDistance(double leashDistance) { this.leashDistance = leashDistance; }

    public String getLeashAction() { return leashAction; }
    public void setLeashAction(String leashAction) { this.leashAction = leashAction; }

    public double getSpawnChance() { return spawnChance; }
    public void setSpawnChance(double spawnChance) { this.spawnChance = spawnChance; }

    public int getCustomModelData() { return customModelData; }
    public void setCustomModelData(int data) { this.customModelData = data; }

    public String getModelId() { return modelId; }
    public void setModelId(String modelId) { this.modelId = modelId; }

    public String getId() { return id; }
    public EntityType getType() { return type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isBoss() { return isBoss; }
    public void setBoss(boolean boss) { isBoss = boss; }
    public LevelConfig getLevelConfig() { return levelConfig; }
    public Map<Attribute, Double> getBaseAttributes() { return baseAttributes; }
    public DisplayConfig getDisplayConfig() { return displayConfig; }
    public EquipmentConfig getEquipmentConfig() { return equipmentConfig; }
    public DropTable getDropTable() { return dropTable; }
    public BossBarConfig getBossBarConfig() { return bossBarConfig; }
    public Map<String, Double> getLevelScaling() { return levelScaling; }
    public List<AbilityConfig> getAbilities() { return abilities; }
    public BossPhaseConfig getPhaseConfig() { return phaseConfig; }
    public void setId(String id) { this.id = id; }
    public void setType(EntityType type) { this.type = type; }
    public void setLevelConfig(LevelConfig config) { this.levelConfig = config; }
    public void setDisplayConfig(DisplayConfig config) { this.displayConfig = config; }
    public void setEquipmentConfig(EquipmentConfig config) { this.equipmentConfig = config; }
    public void setDropTable(DropTable table) { this.dropTable = table; }
    public void setBossBarConfig(BossBarConfig config) { this.bossBarConfig = config; }
    public int getMaxLifetime() { return maxLifetime; }
    public int getMaxCombatTime() { return maxCombatTime; }
    public String getSpawnBroadcast() { return spawnBroadcast; }
    public String getDeathBroadcast() { return deathBroadcast; }

    /**
     * Returns null, after logging a warning, when id or type is missing or the type is unknown.
     * Any other missing key falls back to a default or to whatever the nested fromConfig returns
     * for a null section.
     */
    public static MobDefinition fromConfig(ConfigurationSection cfg, Logger logger) {
        MobDefinition def = new MobDefinition();
        def.id = cfg.getString("id");
        if (def.id == null) {
            logger.warning("Mob definition missing 'id'");
            return null;
        }
        String typeStr = cfg.getString("type");
        if (typeStr == null) {
            logger.warning("Mob definition missing 'type'");
            return null;
        }
        try {
            // Upper-casing lets "zombie" match ZOMBIE. valueOf throws IllegalArgumentException for
            // any other unknown name, and that is caught below.
            def.type = EntityType.valueOf(typeStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            logger.warning("Invalid EntityType: " + typeStr);
            return null;
        }
        // If no name is given, the id doubles as the name.
        def.name = cfg.getString("name", def.id);
        def.isBoss = cfg.getBoolean("boss", false);
        def.levelConfig = LevelConfig.fromConfig(cfg.getConfigurationSection("level"));
        def.displayConfig = DisplayConfig.fromConfig(cfg.getConfigurationSection("display"));
        def.equipmentConfig = EquipmentConfig.fromConfig(cfg.getConfigurationSection("equipment"));
        // Unlike the other nested configs, the drop table receives the whole mob section rather
        // than a subsection.
        def.dropTable = DropTable.fromConfig(cfg);
        def.bossBarConfig = BossBarConfig.fromConfig(cfg.getConfigurationSection("bossbar"));
        def.phaseConfig = BossPhaseConfig.fromConfig(cfg.getConfigurationSection("phases"), logger);
        def.maxLifetime = cfg.getInt("max-lifetime", 0);
        def.maxCombatTime = cfg.getInt("max-combat-time", 0);
        def.spawnBroadcast = cfg.getString("spawn-broadcast", null);
        def.deathBroadcast = cfg.getString("death-broadcast", null);
        def.customModelData = cfg.getInt("custom-model-data", 0);
        // "model-id" takes precedence; "modelengine-id" is read only as the fallback, and the
        // result is null if neither is set.
        def.modelId = cfg.getString("model-id", cfg.getString("modelengine-id", null));
        def.spawnChance = cfg.getDouble("spawn-chance", 0.0);
        // Support leash.distance as alias for leash-distance
        def.leashDistance = cfg.getDouble("leash-distance", cfg.getDouble("leash.distance", 0.0));
        // The hyphenated key wins when both forms are present. For example, leash-distance: 20
        // with leash.distance: 30 gives 20. The action falls back to TELEPORT.
        def.leashAction = cfg.getString("leash-action", cfg.getString("leash.action", "TELEPORT"));
        def.baseAttributes = new HashMap<>();
        ConfigurationSection attrSec = cfg.getConfigurationSection("attributes");
        if (attrSec != null) {
            // Only direct child keys are read. Keys that parseAttribute does not recognize are
            // skipped without a warning.
            for (String key : attrSec.getKeys(false)) {
                Attribute attr = parseAttribute(key);
                if (attr != null) {
                    def.baseAttributes.put(attr, attrSec.getDouble(key));
                }
            }
        }
        def.levelScaling = new HashMap<>();
        // Scaling keys are normalized, so MAX_HEALTH becomes "max-health" and "Damage" becomes
        // "damage".
        ConfigurationSection scalingSec = cfg.getConfigurationSection("level.scaling");
        if (scalingSec != null) {
            for (String key : scalingSec.getKeys(false)) {
                def.levelScaling.put(key.toLowerCase().replace("_", "-"), scalingSec.getDouble(key));
            }
        }
        def.abilities = new ArrayList<>();
        ConfigurationSection abilitiesSec = cfg.getConfigurationSection("abilities");
        if (abilitiesSec != null) {
            for (String key : abilitiesSec.getKeys(false)) {
                // Each child key of "abilities" becomes one ability, in key order, and the key
                // itself is passed along as the ability's name argument.
                def.abilities.add(AbilityConfig.fromConfig(key, abilitiesSec.getConfigurationSection(key)));
            }
        }
        return def;
    }

    /**
     * Builds a definition for an unconfigured entity type. The id is derived from the enum name,
     * so ZOMBIE gives "vanilla_zombie". It uses max health 20 and attack damage 3. Equipment, boss
     * bar, phases and abilities stay null, and the drop table stays empty.
     */
    public static MobDefinition createVanilla(EntityType type, String formattedName, Map<String, Double> scaling) {
        MobDefinition def = new MobDefinition();
        def.id = "vanilla_" + type.name().toLowerCase();
        def.type = type;
        def.name = formattedName;
        def.isBoss = false;
        def.levelConfig = new LevelConfig(true, 1, 50);
        def.displayConfig = DisplayConfig.defaults();
        def.baseAttributes = new HashMap<>();
        def.baseAttributes.put(Attribute.MAX_HEALTH, 20.0);
        def.baseAttributes.put(Attribute.ATTACK_DAMAGE, 3.0);
        // A null scaling map is replaced with an empty one, so getLevelScaling is non-null for
        // these definitions.
        def.levelScaling = scaling != null ? scaling : new HashMap<>();
        return def;
    }

    /**
     * The name is lowercased and hyphens become underscores, so "Max-Health" becomes "max_health"
     * and maps to MAX_HEALTH. Any name not listed returns null.
     */
    private static Attribute parseAttribute(String name) {
        return switch (name.toLowerCase().replace("-", "_")) {
            case "health", "max_health" -> Attribute.MAX_HEALTH;
            case "damage", "attack_damage" -> Attribute.ATTACK_DAMAGE;
            case "movement_speed", "speed" -> Attribute.MOVEMENT_SPEED;
            case "armor" -> Attribute.ARMOR;
            case "armor_toughness" -> Attribute.ARMOR_TOUGHNESS;
            case "knockback_resistance" -> Attribute.KNOCKBACK_RESISTANCE;
            case "follow_range" -> Attribute.FOLLOW_RANGE;
            case "attack_speed" -> Attribute.ATTACK_SPEED;
            default -> null;
        };
    }
}
