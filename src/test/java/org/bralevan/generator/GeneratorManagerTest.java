package org.bralevan.generator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.bralevan.TestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratorManagerTest {
    @Test
    void bundledExamplesStayInactiveUntilEnabledOrChanged(@TempDir Path folder) throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            assertEquals(Set.of(), t.plugin.getGeneratorManager().getGenerators().keySet());
            Path example = t.dataFile("generators/example.yml").toPath(), wave = t.dataFile("generators/example_wave_dungeon.yml").toPath();
            Files.writeString(example, Files.readString(example) + "\nenabled: true\n");
            Files.writeString(wave, Files.readString(wave).replace("wave-reset-time: 60", "wave-reset-time: 30"));
            t.run("axomobs reload");
            assertEquals(Set.of("example", "example_wave_dungeon"), t.plugin.getGeneratorManager().getGenerators().keySet());
        }
    }
}
