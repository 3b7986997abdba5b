/*
 * Drives the boss editor for undead_king through scripted clicks, a held item and a chat line,
 * then reloads and checks the saved definition. The edited boss bar, phases and drops must be
 * written, while abilities, leash distance and level scaling keep their values.
 */
package org.bralevan.mob;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;

import org.bralevan.TestServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobRegistryTest {
    @TempDir
    Path folder;

    @Test
    void editorSavesKeepWhatTheyDoNotEditAndWriteTheDrops() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            t.run("join Steve", "as Steve axomobs boss editor undead_king", "click Steve 24", "click Steve 30",
                    "click Steve 10 shift", "hold Steve DIAMOND 3", "click Steve 39", "click Steve 41", "chat Steve 25").tick(2);
            // Reloading before the checks makes them look at the definition as loaded again, not
            // only at what the editor held.
            t.run("axomobs reload");
            MobDefinition king = t.plugin.getMobRegistry().getBoss("undead_king");
            assertFalse(king.getBossBarConfig().isEnabled());
            assertEquals(List.of(60.0, 30.0), king.getPhaseConfig().getPhases().stream().map(p -> p.healthPercent()).toList());
            assertEquals(4, king.getAbilities().size());
            assertEquals(40, king.getLeashDistance());
            assertEquals(1.05, king.getLevelScaling().get("health"));
            // Each entry reads as item type or null, min-max amount, chance, command and
            // experience.
            assertEquals(List.of("null 1-1 50.0 give %player% diamond %level% 0", "null 1-1 100.0 null 500",
                            "DIAMOND 1-3 100.0 null 0", "null 0-0 100.0 null 25"),
                    king.getDropTable().getEntries().stream().map(d -> (d.getItem() == null ? null : d.getItem().getType()) + " "
                            + d.getMinAmount() + "-" + d.getMaxAmount() + " " + d.getChance() + " " + d.getCommand() + " " + d.getExperience()).toList());
        }
    }
}
