/*
 * Checks how BossBarConfig reads a boss bar section. describe flattens a config into one string of
 * enabled flag, title, color, style and radius, so a single assertEquals covers every field.
 */
package org.bralevan.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.kyori.adventure.bossbar.BossBar;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class BossBarConfigTest {
    static String describe(BossBarConfig c) {
        return c.isEnabled() + " " + c.getTitle() + " " + c.getColor() + " " + c.getStyle() + " " + c.getRadius();
    }

    static String read(String yml) throws Exception {
        YamlConfiguration c = new YamlConfiguration();
        c.loadFromString(yml);
        return describe(BossBarConfig.fromConfig(c));
    }

    @Test
    void defaultsAndFallbacks() throws Exception {
        assertEquals("false <red>%name% RED PROGRESS 30", describe(BossBarConfig.fromConfig(null)));
        // The expected strings show that an unknown color or style sends title, color, style and
        // radius back to their defaults while enabled is kept. Lowercase names such as blue and
        // notched_6 are accepted.
        assertEquals("false <red>%name% RED PROGRESS 30", read("title: Boss\nstyle: SOLID\ncolor: mauve"));
        assertEquals("true <red>%name% RED PROGRESS 30", read("enabled: true\ntitle: <red>Boss\nstyle: wavy"));
        assertEquals("true X BLUE NOTCHED_6 12", read("enabled: true\ntitle: X\ncolor: blue\nstyle: notched_6\nradius: 12"));
    }
}
