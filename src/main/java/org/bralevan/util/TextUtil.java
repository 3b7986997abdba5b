/*
 * Turns configuration strings into Adventure components. It picks MiniMessage when the text
 * contains both '<' and '>', and the ampersand legacy serializer otherwise. Results are cached for
 * up to 512 distinct strings. The placeholder overloads first apply the plugin message manager's
 * processing, then replace %key% tokens, and finally feed the result through the cached parse.
 * Helpers also strip formatting to plain text and format numbers and underscore-separated names.
 */
package org.bralevan.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bralevan.AxoMobs;
import org.bukkit.entity.Player;

/**
 * Utility for text processing with legacy and MiniMessage support.
 */
public final class TextUtil {
    
    private static final MiniMessage MINI_MESSAGE = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer LEGACY_SERIALIZER = 
        LegacyComponentSerializer.legacyAmpersand();
    
    /**
     * There is no per-entry eviction. Once the map holds 512 entries, new strings are parsed on
     * every call until clearCache empties it.
     */
    private static final Map<String, Component> PARSE_CACHE = new ConcurrentHashMap<>();
    private static final int MAX_CACHE_SIZE = 512;

    /**
     * Parses a string (legacy or MiniMessage) into an Adventure Component.
     * Automatically detects the format and caches the result.
     * 
     * @param text The string to parse.
     * @return The resulting Component.
     */
    public static Component parse(String text) {
        if (text == null || text.isEmpty()) return Component.empty();
        
        Component cached = PARSE_CACHE.get(text);
        if (cached != null) return cached;
        
        Component component;
        // Only the presence of both characters anywhere is checked, so "&cHP < 5 >" is handed to
        // MiniMessage rather than the legacy serializer.
        if (text.contains("<") && text.contains(">")) {
            component = MINI_MESSAGE.deserialize(text);
        } else {
            component = LEGACY_SERIALIZER.deserialize(text);
        }
        
        if (PARSE_CACHE.size() < MAX_CACHE_SIZE) {
            PARSE_CACHE.put(text, component);
        }
        
        return component;
    }

    /**
     * Clears the parsing cache.
     */
    public static void clearCache() {
        PARSE_CACHE.clear();
    }

    public static Component parse(String text, Player player, Map<String, String> placeholders) {
        // Unlike parse(String), an empty string continues here and ends up as Component.empty() in
        // the final parse.
        if (text == null) return Component.empty();
        
        String processed = text;

        // Apply the message manager's text processing
        if (AxoMobs.getInstance() != null && AxoMobs.getInstance().getMessageManager() != null) {
            // Runs before internal placeholders are replaced, so values inserted below are not
            // processed by it. player is null when called through the two-argument overload.
            processed = AxoMobs.getInstance().getMessageManager().processText(player, processed);
        }
        
        // Apply internal placeholders
        if (placeholders != null) {
            for (Map.Entry<String, String> entry : placeholders.entrySet()) {
                String key = entry.getKey();
                if (key == null) continue; // Skip placeholders with a null key
                
                // Keys may be given with surrounding %, strip them to avoid duplicating
                String cleanKey = (key.startsWith("%") && key.endsWith("%") && key.length() > 1) 
                        ? key.substring(1, key.length() - 1) : key;
                        
                // A null value blanks out its token instead of leaving it in the text.
                String val = entry.getValue() != null ? entry.getValue() : "";
                // Entries are applied in map iteration order, so a value that contains another
                // entry's token may be replaced by a later entry.
                processed = processed.replace("%" + cleanKey + "%", val);
            }
        }
        
        // The cache key is the fully substituted text, so each distinct placeholder value, such as
        // each health number, uses its own cache slot.
        return parse(processed);
    }

    public static Component parse(String text, Map<String, String> placeholders) {
        return parse(text, null, placeholders);
    }
    
    public static String stripColors(String text) {
        if (text == null) return "";
        return PlainTextComponentSerializer.plainText()
            .serialize(parse(text));
    }
    
    public static String formatNumber(double number) {
        // The cast truncates toward zero: 1234.9 becomes "1,234" and -0.5 becomes "0". The
        // grouping separator follows the default locale.
        return String.format("%,d", (long) number);
    }
    
    public static String formatName(String typeName) {
        if (typeName == null || typeName.isEmpty()) {
            return "";
        }
        // Example: "CAVE_SPIDER" splits into "cave" and "spider", giving "Cave Spider". Empty
        // parts from "A__B" are skipped, giving "A B".
        String[] parts = typeName.toLowerCase().split("_");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                if (result.length() > 0) result.append(" ");
                result.append(Character.toUpperCase(part.charAt(0)))
                      .append(part.substring(1));
            }
        }
        return result.toString();
    }

    public static Component parseLegacy(String text) {
        if (text == null) return Component.empty();
        // Skips both format detection and the cache, and always uses the legacy serializer.
        return LEGACY_SERIALIZER.deserialize(text);
    }
}
