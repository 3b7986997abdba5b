package org.bralevan.mob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Represents an ability configuration for a mob, triggered by specific conditions.
 * <p>
 * Supports multiple {@link TriggerType} values, cooldowns, chance-based activation,
 * arbitrary conditions, and execution parameters.
 * </p>
 */
public class AbilityConfig {
    private final String id;
    private final TriggerType trigger;
    private final int cooldownSeconds;
    private final double chance;
    private final List<ConditionConfig> conditions;
    private final Map<String, Object> parameters;

    public AbilityConfig(String id, TriggerType trigger, int cooldownSeconds, double chance,
                         List<ConditionConfig> conditions, Map<String, Object> parameters) {
        this.id = id;
        this.trigger = trigger != null ? trigger : TriggerType.TIMER;
        this.cooldownSeconds = cooldownSeconds;
        this.chance = chance;
        this.conditions = conditions != null ? conditions : new ArrayList<>();
        this.parameters = parameters != null ? parameters : new HashMap<>();
    }

    public String getId() { return id; }
    public TriggerType getTrigger() { return trigger; }
    public int getCooldownSeconds() { return cooldownSeconds; }
    public double getChance() { return chance; }
    public List<ConditionConfig> getConditions() { return conditions; }
    public Map<String, Object> getParameters() { return parameters; }

    /**
     * Parse an ability from a YAML configuration section.
     *
     * @param id the ability identifier
     * @param section the YAML section containing ability configuration
     * @return a new AbilityConfig instance
     */
    public static AbilityConfig fromConfig(String id, ConfigurationSection section) {
        TriggerType trigger = TriggerType.parse(section.getString("trigger", "TIMER"));
        int cooldown = section.getInt("cooldown", 10);
        double chance = section.getDouble("chance", 100.0);
        List<ConditionConfig> conditions = ConditionConfig.fromList(section.getList("conditions"));

        Map<String, Object> params = new HashMap<>();
        for (String key : section.getKeys(false)) {
            if (!key.equalsIgnoreCase("cooldown") && !key.equalsIgnoreCase("chance")
                    && !key.equalsIgnoreCase("trigger") && !key.equalsIgnoreCase("conditions")) {
                params.put(key, section.get(key));
            }
        }
        return new AbilityConfig(id, trigger, cooldown, chance, conditions, params);
    }
}
