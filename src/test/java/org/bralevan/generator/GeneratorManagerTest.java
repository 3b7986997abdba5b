/*
 * Checks GeneratorManager against the example generator files written on first start. They load no
 * generators until edited, and a level edit made through the editor menu keeps the wave dungeon's
 * waves.
 */
package org.bralevan.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.bralevan.TestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratorManagerTest {
    @Test
    void bundledExamplesStayInactiveUntilEnabledOrChanged(@TempDir Path folder) throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // Both bundled example files exist after first start, yet neither is loaded.
            assertEquals(Set.of(), t.plugin.getGeneratorManager().getGenerators().keySet());
            Path example = t.dataFile("generators/example.yml").toPath(), wave = t.dataFile("generators/example_wave_dungeon.yml").toPath();
            // One file is enabled outright and the other only has its reset time changed, yet
            // after reload both are expected as generators.
            Files.writeString(example, Files.readString(example) + "\nenabled: true\n");
            Files.writeString(wave, Files.readString(wave).replace("wave-reset-time: 60", "wave-reset-time: 30"));
            t.run("axomobs reload");
            assertEquals(Set.of("example", "example_wave_dungeon"), t.plugin.getGeneratorManager().getGenerators().keySet());
        }
    }

    @Test
    void levelEditsFromTheListKeepTheWaves(@TempDir Path folder) throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // Steve opens the editor, clicks slot 12, right-clicks slot 10 and answers 5 8 in
            // chat. The expected result is min level 5 and max level 8, with all three waves still
            // present after reload reads the file back.
            t.run("join Steve", "as Steve axomobs editor", "click Steve 12", "click Steve 10 right", "chat Steve 5 8").tick(2);
            t.run("axomobs reload");
            var dungeon = t.plugin.getGeneratorManager().getGenerator("example_wave_dungeon");
            assertEquals(List.of(5, 8, 3), List.of(dungeon.getMinLevel(), dungeon.getMaxLevel(), dungeon.getWaves().size()));

            // A single -1 in chat is expected to set both levels to -1, again keeping three waves.
            t.run("as Steve axomobs editor", "click Steve 12", "click Steve 10 right", "chat Steve -1").tick(2);
            t.run("axomobs reload");
            dungeon = t.plugin.getGeneratorManager().getGenerator("example_wave_dungeon");
            assertEquals(List.of(-1, -1, 3), List.of(dungeon.getMinLevel(), dungeon.getMaxLevel(), dungeon.getWaves().size()));
        }
    }
}
