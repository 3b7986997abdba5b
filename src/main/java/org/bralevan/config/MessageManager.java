/*
 * Loads every .yml file in the plugin's lang folder as a YAML configuration, and for each file
 * builds a map from dotted key path to the 1-based line where that key appears. Lookups first
 * build an ordered search list: the player's detected language, then the configured fallback
 * languages, then the default language. They return the first language that holds the key. Text
 * can embed lang:key references, which processText replaces with the resolved message. reload
 * clears and rebuilds both maps from disk, so edits take effect only after it runs.
 */
package org.bralevan.config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.util.TextUtil;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class MessageManager {
    private final AxoMobs plugin;
    /**
     * Keyed by the lowercased file name without extension, so en_US.yml is stored as "en_us".
     */
    private final Map<String, FileConfiguration> loadedLangs = new ConcurrentHashMap<>();
    /**
     * Uses the same language keys as loadedLangs; each inner map goes from a dotted path such as
     * "menu.title" to its line in the file.
     */
    private final Map<String, Map<String, Integer>> lineNumbers = new ConcurrentHashMap<>();
    /**
     * Group 1 stops at the first character outside letters, digits, dot, underscore and hyphen, so
     * "lang:menu.title!" captures "menu.title".
     */
    private final Pattern LANG_KEY_PATTERN = Pattern.compile("lang:([a-zA-Z0-9._-]+)");

    public MessageManager(AxoMobs plugin) {
        this.plugin = plugin;
        saveDefaults();
        reload();
    }

    public void saveDefaults() {
        File langDir = new File(plugin.getDataFolder(), "lang");
        if (!langDir.exists()) {
            langDir.mkdirs();
        }

        saveLangResource("lang/es_ES.yml");
        saveLangResource("lang/en_US.yml");
    }

    private void saveLangResource(String resourcePath) {
        File file = new File(plugin.getDataFolder(), resourcePath);
        if (!file.exists()) {
            try {
                // The exists check above already skips existing files; false also keeps
                // saveResource from overwriting a user's edited copy.
                plugin.saveResource(resourcePath, false);
            } catch (Exception ignored) {
                // Resource does not exist in jar
            }
        }
    }

    public void reload() {
        saveDefaults();
        // Both maps are cleared so that languages whose files were deleted no longer resolve.
        loadedLangs.clear();
        lineNumbers.clear();

        File langDir = new File(plugin.getDataFolder(), "lang");
        // listFiles returns null when the folder is missing or unreadable, which the check below
        // handles by loading nothing.
        File[] files = langDir.listFiles((dir, name) -> name.endsWith(".yml"));
        
        if (files != null) {
            for (File file : files) {
                // replace strips every ".yml" occurrence, not only the suffix; lowercasing matches
                // the lowercased locale strings used in lookups.
                String langName = file.getName().replace(".yml", "").toLowerCase();
                try {
                    FileConfiguration config = YamlConfiguration.loadConfiguration(file);
                    loadedLangs.put(langName, config);
                    lineNumbers.put(langName, parseLineNumbers(file));
                } catch (Exception e) {
                    plugin.getLogger().warning("Could not load language file: " + file.getName());
                }
            }
        }

        plugin.getLogger().info("Loaded " + loadedLangs.size() + " language files.");
    }

    private Map<String, Integer> parseLineNumbers(File file) {
        Map<String, Integer> lineMap = new HashMap<>();
        try {
            List<String> lines = Files.readAllLines(file.toPath());
            java.util.Deque<String> pathStack = new java.util.ArrayDeque<>();
            java.util.Deque<Integer> indentStack = new java.util.ArrayDeque<>();

            for (int i = 0; i < lines.size(); i++) {
                String rawLine = lines.get(i);
                int lineNum = i + 1;
                String trimmed = rawLine.trim();
                
                if (trimmed.isEmpty() || trimmed.startsWith("#")) continue;
                
                int indent = 0;
                while (indent < rawLine.length() && rawLine.charAt(indent) == ' ') {
                    indent++;
                }

                if (trimmed.contains(":")) {
                    // The key is the text before the first colon, so a colon inside the value does
                    // not affect it.
                    String key = trimmed.substring(0, trimmed.indexOf(':')).trim();
                    
                    if (key.startsWith("-")) {
                        // This is a list item, we skip indexing it as a standalone map key
                        continue;
                    }

                    // Adjust the stack based on indentation
                    while (!indentStack.isEmpty() && indentStack.peek() >= indent) {
                        // Popping entries at an equal or deeper indent makes a sibling replace the
                        // previous key, and makes a return to indent 0 clear the path.
                        indentStack.pop();
                        if (!pathStack.isEmpty()) {
                            pathStack.pop();
                        }
                    }

                    pathStack.push(key);
                    indentStack.push(indent);

                    // ArrayDeque iterates from the most recent push, so the list is reversed to
                    // get root-first order.
                    List<String> fullPathList = new java.util.ArrayList<>(pathStack);
                    java.util.Collections.reverse(fullPathList);
                    String fullPath = String.join(".", fullPathList);
                    // A path that appears twice keeps the later line.
                    lineMap.put(fullPath, lineNum);
                }
            }
        } catch (Exception ignored) {
        }
        // A read failure returns whatever was gathered so far, possibly empty, so getLineNumber
        // then yields -1.
        return lineMap;
    }

    /**
     * An exact locale match wins, so en_US becomes "en_us". Otherwise the first loaded key that
     * starts with the language code is used, so "es" matches "es_es". When several keys match, map
     * iteration order decides which one is returned. Any error falls through to the default
     * language.
     */
    public String detectPlayerLanguage(Player player) {
        if (player != null && plugin.getConfigManager().isAutoDetectClient()) {
            try {
                Locale locale = player.locale();
                String localeStr = locale.toString().toLowerCase(); // e.g. "en_us"
                if (loadedLangs.containsKey(localeStr)) {
                    return localeStr;
                }
                String langOnly = locale.getLanguage().toLowerCase();
                for (String key : loadedLangs.keySet()) {
                    if (key.startsWith(langOnly)) {
                        return key;
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        // The default language is not checked against the loaded files; an unknown name just finds
        // no config.
        return plugin.getConfigManager().getDefaultLanguage().toLowerCase();
    }

    public String getRawMessage(Player player, String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }

        // Duplicates are skipped. With detected "es_es", fallbacks [en_US] and default es_ES, the
        // list is [es_es, en_us].
        List<String> searchLangs = new java.util.ArrayList<>();
        searchLangs.add(detectPlayerLanguage(player));
        for (String fb : plugin.getConfigManager().getFallbackLanguages()) {
            if (fb != null && !searchLangs.contains(fb.toLowerCase())) {
                searchLangs.add(fb.toLowerCase());
            }
        }
        String defaultLang = plugin.getConfigManager().getDefaultLanguage().toLowerCase();
        if (!searchLangs.contains(defaultLang)) {
            searchLangs.add(defaultLang);
        }

        for (String lang : searchLangs) {
            FileConfiguration config = loadedLangs.get(lang);
            if (config != null && config.contains(key)) {
                if (config.isList(key)) {
                    // List values are joined into one string with newline separators.
                    return String.join("\n", config.getStringList(key));
                }
                return config.getString(key, "");
            }
        }

        // If a vanilla-mobs key is not found, return a prettified type name
        if (key.startsWith("vanilla-mobs.")) {
            // 13 is the length of "vanilla-mobs.", so "vanilla-mobs.zombie" yields "zombie".
            String typeName = key.substring(13);
            return TextUtil.formatName(typeName);
        }

        // The empty string marks a missing key; processText relies on this to leave unresolved
        // references in place.
        return "";
    }

    /**
     * Searches languages in the same order as getRawMessage, but reads lineNumbers instead of the
     * configs.
     */
    public int getLineNumber(Player player, String key) {
        if (key == null || key.isEmpty()) {
            return -1;
        }
        
        List<String> searchLangs = new java.util.ArrayList<>();
        searchLangs.add(detectPlayerLanguage(player));
        for (String fb : plugin.getConfigManager().getFallbackLanguages()) {
            if (fb != null && !searchLangs.contains(fb.toLowerCase())) {
                searchLangs.add(fb.toLowerCase());
            }
        }
        String defaultLang = plugin.getConfigManager().getDefaultLanguage().toLowerCase();
        if (!searchLangs.contains(defaultLang)) {
            searchLangs.add(defaultLang);
        }

        for (String lang : searchLangs) {
            Map<String, Integer> lineMap = lineNumbers.get(lang);
            if (lineMap != null && lineMap.containsKey(key)) {
                return lineMap.get(key);
            }
        }
        return -1;
    }

    public String processText(Player player, String text) {
        if (text == null) {
            return "";
        }
        String result = text;
        // This cheap substring check skips the regex scan for text with no references.
        if (result.contains("lang:")) {
            Matcher matcher = LANG_KEY_PATTERN.matcher(result);
            StringBuilder sb = new StringBuilder();
            while (matcher.find()) {
                String key = matcher.group(1);
                String replacement = getRawMessage(player, key);
                if (replacement.isEmpty()) {
                    // An unresolved reference stays in the text verbatim.
                    replacement = matcher.group(0);
                }
                // quoteReplacement makes any "$" or "\" in a message literal instead of a group
                // reference.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replacement));
            }
            matcher.appendTail(sb);
            result = sb.toString();
        }
        return result;
    }

    public Component getMessage(Player player, String key, Map<String, String> placeholders) {
        String msg = getRawMessage(player, key);
        return TextUtil.parse(msg, placeholders);
    }

    public Component getMessage(String key, Map<String, String> placeholders) {
        // A null player skips client detection, so only the fallback and default languages apply.
        return getMessage(null, key, placeholders);
    }

    public Component getMessage(String key) {
        return getMessage(null, key, new HashMap<>());
    }

    public void send(Player player, String key, Map<String, String> placeholders) {
        player.sendMessage(getMessage(player, key, placeholders));
    }

    public void send(Player player, String key) {
        send(player, key, new HashMap<>());
    }

    public void sendWithPrefix(Player player, String key, Map<String, String> placeholders) {
        String prefix = getRawMessage(player, "prefix");
        String msg = getRawMessage(player, key);
        // The prefix and message are joined before a single parse, and this uses the player-aware
        // parse overload, unlike getMessage.
        player.sendMessage(TextUtil.parse(prefix + msg, player, placeholders));
    }

    public void sendWithPrefix(Player player, String key) {
        sendWithPrefix(player, key, new HashMap<>());
    }

}
