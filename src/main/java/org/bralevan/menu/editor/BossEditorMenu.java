/*
 * Adds boss keys to the map that MobEditorMenu.buildPlaceholders returns, and hands that same map
 * back.
 */
package org.bralevan.menu.editor;

import java.util.Map;

import org.bralevan.boss.BossBarConfig;
import org.bralevan.mob.MobDefinition;

/**
 * Builds the boss editing placeholders on top of the ones from
 * {@link MobEditorMenu}.
 */
public class BossEditorMenu {

    public static Map<String, String> buildPlaceholders(MobDefinition def) {
        Map<String, String> ph = MobEditorMenu.buildPlaceholders(def);
        BossBarConfig bbc = def.getBossBarConfig();
        // Without a boss bar config, the color, style and radius fall back to RED, SOLID and 30,
        // so these placeholders always resolve.
        ph.put("%bossbar_color%", bbc != null ? bbc.getColor().name() : "RED");
        ph.put("%bossbar_style%", bbc != null ? bbc.getStyle().name() : "SOLID");
        ph.put("%bossbar_radius%", String.valueOf(bbc != null ? bbc.getRadius() : 30));
        // A missing phase config or ability list counts as 0 rather than failing.
        ph.put("%phase_count%", String.valueOf(def.getPhaseConfig() != null ? def.getPhaseConfig().getPhases().size() : 0));
        ph.put("%ability_count%", String.valueOf(def.getAbilities() != null ? def.getAbilities().size() : 0));
        ph.put("%max_lifetime%", String.valueOf(def.getMaxLifetime()));
        ph.put("%max_combat%", String.valueOf(def.getMaxCombatTime()));
        return ph;
    }
}
