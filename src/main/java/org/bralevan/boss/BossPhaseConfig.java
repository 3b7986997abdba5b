/*
 * Builds a boss phase setup from a Bukkit configuration section: fromConfig reads an enabled flag
 * and each phase-N subsection, turns its health percent and action list into PhaseEntry and
 * PhaseAction objects, and returns them sorted by phase number.
 */
package org.bralevan.boss;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;

public class BossPhaseConfig {

    private final boolean enabled;
    private final List<PhaseEntry> phases;

    public BossPhaseConfig(boolean enabled, List<PhaseEntry> phases) {
        this.enabled = enabled;
        this.phases = phases;
    }

    public boolean isEnabled() { return enabled; }
    public List<PhaseEntry> getPhases() { return phases; }

    public static BossPhaseConfig fromConfig(ConfigurationSection section, Logger logger) {
        // A missing section gives a disabled config with an empty phase list instead of null.
        if (section == null) {
            return new BossPhaseConfig(false, new ArrayList<>());
        }

        boolean enabled = section.getBoolean("enabled", false);
        List<PhaseEntry> phases = new ArrayList<>();

        for (String key : section.getKeys(false)) {
            if (key.equals("enabled")) continue;
            if (!key.startsWith("phase-")) continue;

            try {
                // For example, "phase-3" gives 3, while "phase-x" throws NumberFormatException,
                // which the outer catch swallows so that key is skipped without a warning.
                int phaseNum = Integer.parseInt(key.replace("phase-", ""));
                ConfigurationSection phaseSec = section.getConfigurationSection(key);
                if (phaseSec == null) continue;

                // A missing health-percent reads as 0.0.
                double healthPercent = phaseSec.getDouble("health-percent");
                List<PhaseAction> actions = new ArrayList<>();

                List<?> rawActions = phaseSec.getList("actions");
                if (rawActions != null) {
                    for (Object obj : rawActions) {
                        // Entries that are not maps are dropped without a warning.
                        if (obj instanceof Map<?, ?> map) {
                            try {
                                // Uppercasing makes the type name case-insensitive; a missing,
                                // non-string or unknown type throws, so only that action is
                                // skipped and logged.
                                PhaseActionType type = PhaseActionType.valueOf(
                                    ((String) map.get("type")).toUpperCase());
                                String value = (String) map.get("value");
                                actions.add(new PhaseAction(type, value));
                            } catch (Exception e) {
                                logger.warning("Skipped invalid action " + map + " in " + key);
                            }
                        }
                    }
                }

                phases.add(new PhaseEntry(phaseNum, healthPercent, actions));
            } catch (NumberFormatException ignored) {}
        }

        // Phases are ordered by number rather than by key order in the file.
        phases.sort((p1, p2) -> Integer.compare(p1.phaseNumber(), p2.phaseNumber()));
        return new BossPhaseConfig(enabled, phases);
    }
}
