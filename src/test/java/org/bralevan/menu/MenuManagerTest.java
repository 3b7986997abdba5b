/*
 * Exercises the editor menus opened by commands. In the mob editor, chat prompts edit numbers, the
 * level range, the spawn chance and the name, answer bad input with messages, and can be
 * cancelled. Other tests create a boss id from a typed name and refuse a duplicate, toggle the
 * boss bar and name tag on live mobs, and walk through save, cancel and back buttons. They also
 * give, edit, delete and create generators, and parse MenuAction names.
 */
package org.bralevan.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bralevan.TestServer;
import org.bralevan.generator.GeneratorDefinition;
import org.bralevan.mob.MobDefinition;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuManagerTest {
    @TempDir
    Path folder;

    /**
     * Returns null when no inventory is open, which is how the tests detect that a prompt or
     * button closed the menu.
     */
    private static String title(TestServer t) {
        var p = t.player("Steve");
        return p.hasOpenInventory() ? t.server.plain(p.getOpenInventory().title()) : null;
    }

    @Test
    void chatEditsNumbersLevelRangeNameAndCancel() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // Health becomes 55. "lots" is not a number, so damage keeps its 6. Speed becomes 0.3
            // and the level range 3 9. "7" alone is refused because a range needs two numbers,
            // "12.5%" is read as 12.5, and the last click starts a new name prompt that leaves the
            // menu closed.
            t.run("join Steve", "as Steve axomobs mob editor infernal_zombie",
                    "click Steve 19", "chat Steve 55", "click Steve 20", "chat Steve lots",
                    "click Steve 21", "chat Steve 0.3", "click Steve 23", "chat Steve 3 9",
                    "click Steve 23", "chat Steve 7", "click Steve 32", "chat Steve 12.5%",
                    "click Steve 4", "chat Steve <red>Brute", "click Steve 4");
            assertNull(title(t));
            // "cancelar" ends the open prompt and reopens the mob editor with a cancellation
            // message.
            t.run("chat Steve cancelar");
            MobDefinition def = t.plugin.getMobRegistry().getMob("infernal_zombie");
            assertEquals(55.0, def.getBaseAttributes().get(Attribute.MAX_HEALTH));
            assertEquals(6.0, def.getBaseAttributes().get(Attribute.ATTACK_DAMAGE));
            assertEquals(0.3, def.getBaseAttributes().get(Attribute.MOVEMENT_SPEED));
            assertEquals(List.of(3, 9), List.of(def.getLevelConfig().getMin(), def.getLevelConfig().getMax()));
            assertEquals(12.5, def.getSpawnChance());
            assertEquals("<red>Brute", def.getName());
            assertTrue(t.read("mobs/mobs/infernal_zombie.yml").contains("max-health: 55.0"));
            List<String> msgs = t.messages("Steve");
            assertTrue(msgs.contains("Número inválido."));
            assertTrue(msgs.contains("Formato inválido. Ejemplo: '1 20'"));
            assertEquals("Edición cancelada.", msgs.get(msgs.size() - 1));
            assertEquals("Mob: infernal_zombie", title(t));
            // Prompt answers never reach public chat.
            assertTrue(t.output().stream().noneMatch(l -> l.contains("<Steve>")));
        }
    }

    @Test
    void newBossIdOpensBossEditorAndDuplicateIdIsRefused() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // "Dark Lord" becomes the id dark_lord, and a new boss starts with a WITHER_SKELETON
            // type and an enabled bar.
            t.run("join Steve", "as Steve axomobs editor", "click Steve 15", "chat Steve Dark Lord");
            assertEquals("Boss: dark_lord", title(t));
            assertTrue(t.plugin.getMobRegistry().getBoss("dark_lord").getBossBarConfig().isEnabled());
            assertTrue(t.read("mobs/bosses/dark_lord.yml").contains("type: WITHER_SKELETON"));

            // "Elite_Skeleton" lower-cases to an existing id, so creation is refused and the
            // existing mob's name stays as it was.
            t.run("as Steve axomobs editor", "click Steve 14", "chat Steve Elite_Skeleton");
            assertEquals("¡Ya existe un mob con el ID: elite_skeleton!", t.messages("Steve").get(3));
            assertNull(title(t));
            assertEquals("<aqua>Esqueleto de Élite", t.plugin.getMobRegistry().getMob("elite_skeleton").getName());
        }
    }

    @Test
    void togglesBossBarAndNameTagOfLiveMobs() throws Exception {
        // The definition hides the level and sets its own name format. Slot 24 toggles the boss
        // bar and slot 25 toggles the name tag, and neither click changes the display format.
        try (TestServer t = TestServer.start(folder, Map.of("mobs/mobs/infernal_zombie.yml",
                "id: infernal_zombie\ntype: ZOMBIE\ndisplay: {level: false, name-format: \"<red>%name%\"}"))) {
            t.run("join Steve", "as Steve axomobs spawn infernal_zombie", "as Steve axomobs mob editor infernal_zombie",
                    "click Steve 24", "click Steve 25").tick(2);
            MobDefinition def = t.plugin.getMobRegistry().getMob("infernal_zombie");
            assertTrue(def.getBossBarConfig().isEnabled());
            assertFalse(def.getDisplayConfig().isShowName());
            assertFalse(t.mob("infernal_zombie").isCustomNameVisible());
            assertTrue(t.read("mobs/mobs/infernal_zombie.yml").contains("name: false"));
            assertTrue(t.messages("Steve").contains("Etiqueta de nombre desactivada para infernal_zombie"));
            assertFalse(def.getDisplayConfig().isShowLevel());
            assertEquals("<red>%name%", def.getDisplayConfig().getNameFormat());
            // Clicking both again flips each setting back, and the live mob's name tag shows
            // again.
            t.run("click Steve 24", "click Steve 25").tick(2);
            assertFalse(def.getBossBarConfig().isEnabled());
            assertTrue(t.mob("infernal_zombie").isCustomNameVisible());
            assertTrue(t.messages("Steve").contains("BossBar desactivada para infernal_zombie"));
        }
    }

    @Test
    void saveCancelAndBackButtons() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // Save (40) and cancel (44) both close the editor, each sending its own message.
            t.run("join Steve", "as Steve axomobs mob editor elite_skeleton", "click Steve 40");
            assertNull(title(t));
            t.run("as Steve axomobs mob editor elite_skeleton", "click Steve 44");
            assertNull(title(t));
            assertEquals(List.of("Changes saved.", "Editing cancelled."), t.messages("Steve"));

            // Slot 11 opens the boss list and slot 10 opens undead_king.
            t.run("as Steve axomobs editor", "click Steve 11", "click Steve 10");
            assertEquals("Boss: undead_king", title(t));
            // Each pair of clicks opens a sub-menu and uses its back button, which must return to
            // the boss editor.
            t.run("click Steve 30", "click Steve 49");
            assertEquals("Boss: undead_king", title(t));
            t.run("click Steve 22", "click Steve 36");
            assertEquals("Boss: undead_king", title(t));
            // From the boss editor, back leads to the boss list, and from there to the main menu.
            t.run("click Steve 36");
            assertEquals("Lista de Bosses", title(t));
            t.run("click Steve 49");
            assertEquals("AxoMobs", title(t));
            t.run("click Steve 12", "click Steve 49");
            assertEquals("AxoMobs", title(t));
        }
    }

    @Test
    void generatorListGivesEditsLevelRemovesAndCreates() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            // Slot 12 opens the generator list, and a left click on a generator gives its spawner
            // item.
            t.run("join Steve", "as Steve axomobs editor", "click Steve 12", "click Steve 11");
            assertEquals(Material.SPAWNER, t.player("Steve").getInventory().getItem(0).getType());
            assertEquals("¡Has recibido el generador example en tu inventario!", t.messages("Steve").get(0));

            // A right click asks for a level range, which is saved to the file as min-level and
            // max-level.
            t.run("click Steve 11 right", "chat Steve 3 7");
            GeneratorDefinition example = t.plugin.getGeneratorManager().getGenerator("example");
            assertEquals(List.of(3, 7), List.of(example.getMinLevel(), example.getMaxLevel()));
            assertTrue(t.read("generators/example.yml").contains("max-level: 7"));

            // A shift-click deletes the generator and its file.
            t.run("click Steve 10 shift");
            assertNull(t.plugin.getGeneratorManager().getGenerator("example_wave_dungeon"));
            assertFalse(t.dataFile("generators/example_wave_dungeon.yml").exists());

            // Creating a generator asks first for a name, turned into the id my_gen, then for a
            // mob id, and finally returns to the generator list.
            t.run("click Steve 40", "chat Steve My Gen", "chat Steve elite_skeleton");
            assertEquals("elite_skeleton", t.plugin.getGeneratorManager().getGenerator("my_gen").getMobId());
            assertEquals("AxoMobs - Generadores", title(t));
            assertTrue(t.dataFile("generators/my_gen.yml").isFile());
        }
    }

    @Test
    void menuActionFromString() {
        // Names are matched with hyphens or underscores and in any case, while null, empty or
        // unknown text gives NONE.
        assertEquals(MenuAction.OPEN_MENU, MenuAction.fromString("open-menu"));
        assertEquals(MenuAction.SAVE_EQUIPMENT, MenuAction.fromString("Save_Equipment"));
        assertEquals(MenuAction.NONE, MenuAction.fromString(null));
        assertEquals(MenuAction.NONE, MenuAction.fromString(""));
        assertEquals(MenuAction.NONE, MenuAction.fromString("explode"));
    }
}
