/*
 * Checks that MenuConfig.load reads a menu file's title and its items keyed by slot. The size
 * falls back to 54 when the file gives none.
 */
package org.bralevan.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MenuConfigTest {
    @TempDir
    Path folder;

    @Test
    void loadsItemsBySlotAndSkipsItemsWithoutSlot() throws Exception {
        File file = folder.resolve("m.yml").toFile();
        Files.writeString(file.toPath(), """
                title: "<red>T"
                items:
                  a: {slot: 3, material: STONE, name: N, lore: [x, y], action: OPEN_MENU, value: mobs, permission: p.x}
                  b: {material: DIRT}
                  c: {slot: 5}
                """);
        MenuConfig config = MenuConfig.load(file);
        assertEquals("<red>T", config.getTitle());
        assertEquals(54, config.getSize());
        // Item b has no slot and is dropped, so only slots 3 and 5 remain, in ascending order.
        assertEquals(List.of(3, 5), List.copyOf(config.getItems().keySet()));
        assertEquals(new MenuConfig.MenuItemConfig("STONE", "N", List.of("x", "y"), "OPEN_MENU", "mobs", "p.x"),
                config.getItems().get(3));
        // Item c gives only a slot, so every other field is null and lore is an empty list.
        assertEquals(new MenuConfig.MenuItemConfig(null, null, List.of(), null, null, null), config.getItems().get(5));
    }
}
