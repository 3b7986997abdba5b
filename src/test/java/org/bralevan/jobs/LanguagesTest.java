/*
 * Checks that replies follow each player's client locale and that lang keys in the main menu
 * resolve in the viewer's language. It then checks that turning auto-detect-client off makes an
 * en_US player receive Spanish replies.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bralevan.TestServer;
import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguagesTest {
    @TempDir
    Path folder;

    @Test
    void messagesInClientLanguageAndLangKeysInMenus() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            t.run("join Ana es_ES", "join Bob en_US", "as Ana axomobs reload", "as Bob axomobs reload", "as Bob axomobs editor");
            assertEquals("AxoMobs recargado.", t.messages("Ana").get(0));
            assertEquals("AxoMobs reloaded.", t.messages("Bob").get(0));
            InventoryView view = t.player("Bob").getOpenInventory();
            assertEquals("AxoMobs", t.server.plain(view.title()));
            // Slot 12 of the main menu has a lang-keyed name, rendered in English for this viewer.
            assertEquals("Generators", t.server.plain(view.getItem(12).getItemMeta().displayName()));

            Path config = t.dataFile("config.yml").toPath();
            Files.writeString(config, Files.readString(config).replace("auto-detect-client: true", "auto-detect-client: false"));
            // The reload reads the new setting before replying, so this reply is already in
            // Spanish.
            t.run("as Bob axomobs reload");
            assertEquals("AxoMobs recargado.", t.messages("Bob").get(1));
        }
    }
}
