/*
 * Checks help output for the console and for a player. It checks that reload picks up edited
 * language, config, menu and generator files and replies in each sender's language. It also checks
 * that list prints one line per loaded mob, or a fallback line when none are loaded.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bralevan.TestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelpReloadListTest {
    @TempDir
    Path folder;

    /**
     * Rewrites a data file in place with one literal text replacement; if from is absent the file
     * is left unchanged.
     */
    private static void edit(TestServer t, String file, String from, String to) throws Exception {
        Files.writeString(t.dataFile(file).toPath(), t.read(file).replace(from, to));
    }

    @Test
    void helpAndReloadInTheSendersLanguage() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            t.run("axomobs", "join Steve", "join Ana es_ES", "as Steve am");
            assertTrue(t.output().contains("[to console] /axomobs spawn <mob> [level] [player] - Spawn mob"));
            assertEquals("AxoMobs Commands:", t.messages("Steve").get(0));
            assertTrue(t.messages("Steve").contains("/axomobs editor - Open GUI"));

            // The edits change a reply text, the default language, random spawning and the main
            // menu title, and the example generator is deleted.
            edit(t, "lang/en_US.yml", "AxoMobs reloaded.", "Reloaded OK.");
            edit(t, "config.yml", "default: es_ES", "default: en_US");
            edit(t, "config.yml", "random-spawn:\n  enabled: false", "random-spawn:\n  enabled: true");
            edit(t, "menus/main.yml", "lang:menu.main-title", "Panel");
            Files.delete(t.dataFile("generators/example.yml").toPath());
            // Reloads by both players and by the console, then the list commands and the editor,
            // all observe the edited files.
            t.run("as Steve mob reload", "as Ana axomobs reload", "axomobs reload", "axomobs list",
                    "axomobs generator list", "as Steve axomobs editor");

            assertTrue(t.messages("Steve").contains("Reloaded OK."));
            // The player who joined with es_ES still gets Spanish even though the default is now
            // en_US.
            assertTrue(t.messages("Ana").contains("AxoMobs recargado."));
            assertTrue(t.output().containsAll(List.of("[to console] AxoMobs configuration reloaded.",
                    "[to console] Loaded mobs and bosses:", "[to console] Generators: [example_wave_dungeon]",
                    "[AxoMobs] INFO: Random spawn system started (interval: 6000 ticks)")));
            assertEquals("Panel", t.server.plain(t.player("Steve").getOpenInventory().title()));
        }
    }

    @Test
    void listsEachMobAndBossOrTheEmptyLine() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            t.run("join Steve", "join Ana es_ES", "as Steve axomobs list", "as Ana am list");
            // Compared as a set, so order is not checked; the size check of 4 then rules out
            // duplicate lines. Non-boss lines end with a space where a boss tag would go.
            assertEquals(Set.of("Loaded mobs and bosses:", "- infernal_zombie (ZOMBIE) ",
                    "- elite_skeleton (SKELETON) ", "- undead_king (WITHER_SKELETON) [BOSS]"), Set.copyOf(t.messages("Steve")));
            assertEquals(4, t.messages("Steve").size());
            assertEquals("Mobs y bosses cargados:", t.messages("Ana").get(0));

            for (String dir : List.of("mobs/mobs", "mobs/bosses")) {
                // Deleting every mob and boss file and then reloading leaves nothing loaded.
                for (File f : t.dataFile(dir).listFiles()) f.delete();
            }
            t.run("axomobs reload", "as Steve axomobs list");
            // Messages 4 and 5 come from the second list: the header, then the empty line.
            assertEquals(List.of("Loaded mobs and bosses:", "No mobs loaded."), t.messages("Steve").subList(4, 6));
        }
    }
}
