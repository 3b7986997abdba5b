/*
 * Turns a mob definition into a map from placeholder tokens such as %health% to display strings
 * for an editor menu, with each value read from the definition or filled with a default when a
 * setting is missing or off.
 */
package org.bralevan.menu.editor;

import java.util.HashMap;
import java.util.Map;

import org.bralevan.display.DisplayConfig;
import org.bralevan.level.LevelConfig;
import org.bralevan.mob.MobDefinition;
import org.bralevan.util.NumberUtil;
import org.bukkit.attribute.Attribute;

/**
 * Placeholder map builder for mob editor menus.
 * <p>
 * Builds a parameter map from a {@link MobDefinition} for placeholder replacement,
 * including core stats, level, boss bar, and display config.
 * </p>
 */
public class MobEditorMenu {

    public static Map<String, String> buildPlaceholders(MobDefinition def) {
        Map<String, String> ph = new HashMap<>();
        ph.put("%name%", def.getName());
        ph.put("%id%", def.getId());
        ph.put("%type%", def.getType().name());
        // Health, damage and armor fall back to 20, 2 and 0 when the definition has no such base
        // attribute, and NumberUtil formats them.
        ph.put("%health%", NumberUtil.format(
                def.getBaseAttributes().getOrDefault(Attribute.MAX_HEALTH, 20.0)));
        ph.put("%damage%", NumberUtil.format(
                def.getBaseAttributes().getOrDefault(Attribute.ATTACK_DAMAGE, 2.0)));
        // Speed skips NumberUtil and prints the raw double text, so the 0.25 default appears as
        // "0.25".
        ph.put("%speed%", String.valueOf(
                def.getBaseAttributes().getOrDefault(Attribute.MOVEMENT_SPEED, 0.25)));
        ph.put("%armor%", NumberUtil.format(
                def.getBaseAttributes().getOrDefault(Attribute.ARMOR, 0.0)));
        // Level config
        LevelConfig lc = def.getLevelConfig();
        // Both level bounds show 1 unless a level config exists and is enabled, so a disabled
        // config with min 5 still prints 1.
        ph.put("%level_min%", String.valueOf(lc != null && lc.isEnabled() ? lc.getMin() : 1));
        ph.put("%level_max%", String.valueOf(lc != null && lc.isEnabled() ? lc.getMax() : 1));
        // Boss bar
        ph.put("%bossbar%", def.getBossBarConfig() != null
                && def.getBossBarConfig().isEnabled() ? "Yes" : "No");
        // Display
        DisplayConfig dc = def.getDisplayConfig();
        // Each display flag reads "Yes" only when a display config exists and that flag is on.
        ph.put("%display_name%", dc != null && dc.isShowName() ? "Yes" : "No");
        ph.put("%display_level%", dc != null && dc.isShowLevel() ? "Yes" : "No");
        ph.put("%display_health%", dc != null && dc.isShowHealth() ? "Yes" : "No");
        // Drops
        ph.put("%drop_count%", String.valueOf(
                def.getDropTable() != null ? def.getDropTable().getEntries().size() : 0));
        // Spawn chance is printed as raw double text, so a value of 5.0 shows as "5.0".
        ph.put("%spawn_chance%", String.valueOf(def.getSpawnChance()));
        return ph;
    }
}
