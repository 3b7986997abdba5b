package org.bralevan.mob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bralevan.AxoMobs;
import org.bralevan.util.WorldStateCache;
import org.bukkit.entity.LivingEntity;

/**
 * Represents a condition that must be met for an ability to activate.
 * <p>
 * Supported condition types: TIME, RAINING, BIOME, HEALTH_BELOW, DISTANCE_LESS_THAN.
 * Unknown types and unparseable numeric values leave the condition passing.
 * </p>
 */
public class ConditionConfig {
    private final String type;
    private final String value;

    public ConditionConfig(String type, String value) {
        this.type = type != null ? type.trim().toUpperCase() : "";
        this.value = value != null ? value.trim() : "";
    }

    public String getType() { return type; }
    public String getValue() { return value; }

    /**
     * Test if this condition is met.
     *
     * @param mob the mob instance
     * @param target the current target entity
     * @return true if the condition is met, false otherwise
     */
    public boolean test(MobInstance mob, LivingEntity target) {
        if (mob == null || mob.getEntity() == null) return false;
        LivingEntity entity = mob.getEntity();

        return switch (type) {
            case "TIME" -> {
                WorldStateCache.State state = AxoMobs.getInstance().getWorldStateCache()
                        .get(entity.getWorld().getUID());
                if (state == null) yield false;
                long time = state.time();
                if ("NIGHT".equalsIgnoreCase(value)) yield time >= 13000 && time <= 23000;
                if ("DAY".equalsIgnoreCase(value)) yield time < 13000 || time > 23000;
                yield true;
            }
            case "RAINING", "RAIN", "STORM" -> {
                boolean req = "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value);
                WorldStateCache.State state = AxoMobs.getInstance().getWorldStateCache()
                        .get(entity.getWorld().getUID());
                yield state != null && (state.storming() == req);
            }
            case "BIOME" -> {
                String biome = entity.getLocation().getBlock().getBiome().name();
                yield biome.equalsIgnoreCase(value);
            }
            case "HEALTH_BELOW", "HEALTHBELOW" -> {
                try { double pct = Double.parseDouble(value);
                    yield mob.getHealthPercent() <= pct;
                } catch (Exception e) { yield true; }
            }
            case "DISTANCE_LESS_THAN", "DISTANCE_BELOW" -> {
                if (target == null) yield false;
                try { double dist = Double.parseDouble(value);
                    yield entity.getLocation().distanceSquared(target.getLocation()) <= dist * dist;
                } catch (Exception e) { yield true; }
            }
            default -> true;
        };
    }

    /**
     * Parse conditions from a YAML list.
     *
     * @param list the raw list of conditions
     * @return list of ConditionConfig objects
     */
    public static List<ConditionConfig> fromList(List<?> list) {
        List<ConditionConfig> result = new ArrayList<>();
        if (list == null) return result;
        for (Object item : list) {
            if (item instanceof Map<?, ?> map) {
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    result.add(new ConditionConfig(entry.getKey().toString(), entry.getValue().toString()));
                }
            } else if (item instanceof String str) {
                String[] parts = str.split(":", 2);
                if (parts.length == 2) result.add(new ConditionConfig(parts[0], parts[1]));
                else result.add(new ConditionConfig(parts[0], "true"));
            }
        }
        return result;
    }
}
