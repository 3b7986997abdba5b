/*
 * Checks how MessageManager chooses a language per player, walks its fallbacks and finds the line
 * number of a key. FILES makes es_ES the default with fr_FR as fallback. Each language file holds
 * a different set of keys, so the file that answered can be read off the returned text.
 */
package org.bralevan.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Map;

import org.bralevan.TestServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageManagerTest {
    static final Map<String, String> FILES = Map.of(
            "config.yml", "language:\n  default: es_ES\n  fallbacks: [fr_FR]\n",
            "lang/en_US.yml", "a: en-a\ne: en-e\n",
            "lang/fr_FR.yml", "a: fr-a\nb: fr-b\n",
            "lang/es_ES.yml", "a: es-a\nb: es-b\nc: es-c\nl:\n  - 'k: v'\n  - y\nn:\n  m:\n    deep: d\n  o: p\n");

    @TempDir
    Path folder;

    @Test
    void languageChoiceFallbacksAndLangKeys() throws Exception {
        try (TestServer t = TestServer.start(folder, FILES)) {
            // Each join sets a client locale. en_US has its own file. en_GB has none but is
            // expected to get answers from en_US. de_DE has no match and falls to the default
            // es_ES.
            t.run("join Us en_US", "join Gb en_GB", "join De de_DE");
            MessageManager m = t.plugin.getMessageManager();
            Player us = t.player("Us");
            assertEquals("en-a", m.getRawMessage(us, "a"));
            assertEquals("en-a", m.getRawMessage(t.player("Gb"), "a"));
            assertEquals("es-a", m.getRawMessage(t.player("De"), "a"));
            // A key the client language lacks is looked up in the fr_FR fallback, then in the
            // default es_ES. A key found nowhere gives an empty string. A vanilla-mobs key still
            // gives a readable name even though no file holds it.
            assertEquals("fr-b", m.getRawMessage(us, "b"));
            assertEquals("es-c", m.getRawMessage(us, "c"));
            assertEquals("", m.getRawMessage(us, "zz"));
            assertEquals("Zombie Villager", m.getRawMessage(us, "vanilla-mobs.ZOMBIE_VILLAGER"));
            // A list value comes back joined with a newline.
            assertEquals("k: v\ny", m.getRawMessage(us, "l"));
            // Only the bracketed [lang:key] form is replaced; the bare lang:zz text is left as it
            // is.
            assertEquals("[en-a] lang:zz", m.processText(us, "[lang:a] lang:zz"));

            // With client detection off every player gets the default es_ES.
            t.plugin.getConfigManager().getConfig().set("language.auto-detect-client", false);
            assertEquals("es-a", m.getRawMessage(us, "a"));
            // Setting language to a plain string replaces the whole section, so client detection
            // applies again and fr_FR becomes the default. es_ES drops out, so c is empty for Us,
            // while en_US still answers e for De.
            t.plugin.getConfigManager().getConfig().set("language", "fr_FR");
            assertEquals("en-a", m.getRawMessage(us, "a"));
            assertEquals("fr-a", m.getRawMessage(t.player("De"), "a"));
            assertEquals("en-e", m.getRawMessage(t.player("De"), "e"));
            assertEquals("", m.getRawMessage(us, "c"));
        }
    }

    @Test
    void lineNumbersOfNestedKeys() throws Exception {
        try (TestServer t = TestServer.start(folder, FILES)) {
            MessageManager m = t.plugin.getMessageManager();
            // With no player, the default es_ES.yml is read and lines are counted from 1: l is on
            // 4, n.m.deep on 9 and n.o on 10. A list element is not a key, so it gives -1.
            assertEquals(4, m.getLineNumber(null, "l"));
            assertEquals(9, m.getLineNumber(null, "n.m.deep"));
            assertEquals(10, m.getLineNumber(null, "n.o"));
            assertEquals(-1, m.getLineNumber(null, "l.- 'k"));
        }
    }
}
