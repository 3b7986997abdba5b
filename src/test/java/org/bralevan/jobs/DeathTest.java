/*
 * Spawns a level-3 boss defined inline with several kinds of drops, kills it with one oversized
 * hit, and checks everything its death produces. That covers item and experience drops, the
 * dispatched reward command, the broadcast and a custom death event. It also covers cleanup: the
 * tracker count, the TextDisplay entities and the boss bar. ItemsAdder and Oraxen are passed to
 * the server start so that their item sources resolve.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import dev.lone.itemsadder.api.CustomStack;

import org.bralevan.TestServer;
import org.bralevan.api.event.AxoMobDeathEvent;
import org.bukkit.Material;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Item;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeathTest {
    @TempDir
    Path folder;

    /**
     * Filled by Recorder, which is a non-static inner class so its handler can add to this
     * instance's list.
     */
    final List<String> deaths = new ArrayList<>();

    class Recorder implements Listener {
        @EventHandler
        void on(AxoMobDeathEvent e) { deaths.add(e.getMobInstance().getDefinition().getId() + " by " + e.getKiller().getName()); }
    }

    @Test
    void deathDropsCustomLootBroadcastsAndClearsTheMob() throws Exception {
        // The drop named never has chance 0 and must not appear below. Equal min-amount and
        // max-amount fix the bone stack at 3 and the onyx stack at 2.
        try (TestServer t = TestServer.start(folder, Map.of("mobs/bosses/loot.yml", """
                id: loot
                type: ZOMBIE
                name: Loot
                boss: true
                attributes: {health: 10}
                bossbar: {enabled: true}
                death-broadcast: "%name% fell"
                drops:
                  bone: {item: BONE, min-amount: 3, max-amount: 3}
                  never: {item: DIAMOND, chance: 0}
                  ruby: {item: {source: itemsadder, id: ruby}}
                  onyx: {item: {source: oraxen, id: onyx}, min-amount: 2, max-amount: 2}
                  reward: {command: "give %player% %mob% %level%"}
                  xp: {experience: 7}
                """), "ItemsAdder", "Oraxen")) {
            t.server.getPluginManager().registerEvents(new Recorder(), t.plugin);
            // Custom items are registered before the spawn so the drop table can resolve ruby and
            // onyx. The trailing 3 is the spawn level, which later fills %level%.
            t.run("item ItemsAdder ruby EMERALD", "item Oraxen onyx COAL", "join Steve",
                    "as Steve axomobs spawn loot 3").tick(6);
            // The boss bar shows while the mob lives, so the empty check at the end proves that
            // the death removed it.
            assertEquals(1, t.player("Steve").getShownBossBars().size());

            // 99 damage against 10 health kills the mob in one hit.
            t.run("hit Steve " + t.mob("loot").getEntityId() + " 99").tick(2);
            ItemStack onyx = CustomStack.tagged("oraxen", "onyx", Material.COAL);
            onyx.setAmount(2);
            // Compared as an ordered list: bone, ruby, onyx follows the drop order, with never
            // skipped.
            assertEquals(List.of(new ItemStack(Material.BONE, 3), CustomStack.tagged("itemsadder", "ruby", Material.EMERALD), onyx),
                    t.entities(Item.class).stream().map(Item::getItemStack).toList());
            assertEquals(List.of(7), t.entities(ExperienceOrb.class).stream().map(ExperienceOrb::getExperience).toList());
            // %player%, %mob% and %level% become the killer's name, the mob id loot and the spawn
            // level 3.
            assertTrue(t.output().contains("[dispatch] give Steve loot 3"));
            assertTrue(t.output().contains("[to all] Loot fell"));
            assertEquals(List.of("loot by Steve"), deaths);
            // After death the mob is untracked and no TextDisplay entity remains.
            assertEquals(0, t.plugin.getMobTracker().count());
            assertTrue(t.entities(TextDisplay.class).isEmpty());
            assertTrue(t.player("Steve").getShownBossBars().isEmpty());
        }
    }
}
