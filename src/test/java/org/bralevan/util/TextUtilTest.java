/*
 * Checks that TextUtil.parse reads MiniMessage tags or & color codes, fills placeholders, and
 * gives an empty component for null or empty text. It also checks that formatName turns enum-style
 * names into title case.
 */
package org.bralevan.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.junit.jupiter.api.Test;

class TextUtilTest {
    static String legacy(Component c) { return LegacyComponentSerializer.legacySection().serialize(c); }

    @Test
    void parsesMiniMessageOrLegacyWithPlaceholders() {
        // A bare key like b is expected to fill %b%, just as the key %a% fills %a%.
        assertEquals("\u00a7c1 2", legacy(TextUtil.parse("<red>%a% %b%", Map.of("%a%", "1", "b", "2"))));
        assertEquals("\u00a7aHi & <3", legacy(TextUtil.parse("&aHi & <3")));
        assertEquals(Component.empty(), TextUtil.parse(null));
        assertEquals(Component.empty(), TextUtil.parse(""));
        assertEquals(Component.empty(), TextUtil.parse(null, Map.of()));
    }

    @Test
    void formatsTypeNames() {
        assertEquals("Cave Spider", TextUtil.formatName("CAVE__SPIDER"));
        assertEquals("", TextUtil.formatName(null));
    }
}
