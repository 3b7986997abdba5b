/*
 * Immutable boss bar settings: whether the bar shows, its title template, color, overlay and the
 * radius within which players see it. fromConfig reads these from a configuration section and
 * falls back to a default for each missing or unrecognised value.
 */
package org.bralevan.boss;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.configuration.ConfigurationSection;

public class BossBarConfig {

    private final boolean enabled;
    private final String title;
    private final BossBar.Color color;
    private final BossBar.Overlay style;
    private final int radius;

    public BossBarConfig(boolean enabled, String title, BossBar.Color color,
                          BossBar.Overlay style, int radius) {
        this.enabled = enabled;
        // A blank title, or 'Boss' or '<red>Boss' in any letter case, becomes the '<red>%name%'
        // template. The constructor repeats this check so titles passed to it directly are handled
        // too.
        this.title = (title == null || title.isBlank() || "Boss".equalsIgnoreCase(title) || "<red>Boss".equalsIgnoreCase(title))
            ? "<red>%name%"
            : title;
        this.color = color;
        this.style = style;
        this.radius = radius;
    }

    public boolean isEnabled() { return enabled; }
    public String getTitle() { return title; }
    public BossBar.Color getColor() { return color; }
    public BossBar.Overlay getStyle() { return style; }
    public int getRadius() { return radius; }

    public static BossBarConfig fromConfig(ConfigurationSection section) {
        if (section == null) {
            // A missing section yields a disabled bar that is red, uses the progress overlay and
            // has radius 30.
            return new BossBarConfig(false, "<red>%name%", BossBar.Color.RED, BossBar.Overlay.PROGRESS, 30);
        }

        boolean enabled = section.getBoolean("enabled", false);
        String rawTitle = section.getString("title", "<red>%name%");
        if ("Boss".equalsIgnoreCase(rawTitle) || "<red>Boss".equalsIgnoreCase(rawTitle)) {
            rawTitle = "<red>%name%";
        }

        BossBar.Color color;
        try {
            // The name is uppercased before matching, so 'purple' parses as PURPLE; an unknown
            // name falls back to RED instead of failing the load.
            color = BossBar.Color.valueOf(section.getString("color", "RED").toUpperCase());
        } catch (IllegalArgumentException e) {
            color = BossBar.Color.RED;
        }

        BossBar.Overlay style;
        String styleStr = section.getString("style", "PROGRESS").toUpperCase();
        // SOLID is taken as PROGRESS, because Adventure's Overlay enum has no SOLID constant.
        if ("SOLID".equals(styleStr)) {
            styleStr = "PROGRESS";
        }

        try {
            style = BossBar.Overlay.valueOf(styleStr);
        } catch (IllegalArgumentException e) {
            style = BossBar.Overlay.PROGRESS;
        }

        int radius = section.getInt("radius", 30);

        return new BossBarConfig(enabled, rawTitle, color, style, radius);
    }
}
