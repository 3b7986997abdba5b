/*
 * Exercises a file-defined generator in four ways. It checks timed spawning capped by max-nearby,
 * with level and id tags and a placeholder hologram, and hologram rendering through AxoHologram in
 * place of text displays. It also checks installation by placing the generator item, removal by
 * breaking or explosion, and that the generator's live mob count survives plugin and server
 * reloads. GEN is shared by three tests; the last test uses its own tighter definition.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bralevan.TestServer;
import org.bralevan.api.event.AxoGeneratorActivateEvent;
import org.bralevan.api.event.AxoGeneratorSpawnEvent;
import org.bralevan.axohologram.AxoHologram;
import org.bralevan.util.Keys;
import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GeneratorTest {
    @TempDir
    Path folder;

    /**
     * max-nearby 2 caps the spawns, and min-level 4 is the level every spawned mob is checked for.
     * The hologram lines use the mob name, id, level and time placeholders.
     */
    static final Map<String, String> GEN = Map.of("generators/g.yml", """
            id: g
            mob: infernal_zombie
            interval: 2
            spawn-radius: 3
            max-nearby: 2
            min-level: 4
            location: {world: world, x: 20, y: 64, z: 20}
            hologram: {enabled: true, lines: ['%mob_name% %id% %level%', '%time%']}
            """);

    /**
     * Public static so it can be registered as a listener on its own; it records both event kinds
     * in the order they fire.
     */
    public static class Events implements Listener {
        final List<Object> fired = new ArrayList<>();
        @EventHandler public void on(AxoGeneratorActivateEvent e) { fired.add(e); }
        @EventHandler public void on(AxoGeneratorSpawnEvent e) { fired.add(e); }
    }

    /**
     * Generator mobs are picked out by the generator key in their persistent data.
     */
    static List<LivingEntity> generated(TestServer t) {
        return t.entities(LivingEntity.class).stream().filter(e -> e.getPersistentDataContainer().has(Keys.generator())).toList();
    }

    @Test
    void spawnsOnTimeWithHologram() throws Exception {
        try (TestServer t = TestServer.start(folder, GEN)) {
            Events events = new Events();
            t.server.getPluginManager().registerEvents(events, t.plugin);
            assertEquals(Set.of("g"), t.plugin.getGeneratorManager().getGenerators().keySet());
            // Thirty ticks pass with no activation, so the first activation comes later.
            t.tick(30);
            assertTrue(events.fired.isEmpty());
            // After 200 ticks in total exactly two mobs exist, matching max-nearby 2.
            t.tick(170);
            List<LivingEntity> mobs = generated(t);
            assertEquals(2, mobs.size());
            // The center is one block above the configured y of 64; 3.5 allows the spawn radius of
            // 3 plus some slack.
            Location center = new Location(t.server.getWorld(), 20, 65, 20);
            for (LivingEntity m : mobs) {
                assertTrue(m.getLocation().distance(center) <= 3.5, m.getLocation().toString());
                assertEquals(4, m.getPersistentDataContainer().get(Keys.level(), PersistentDataType.INTEGER));
                assertEquals("g", m.getPersistentDataContainer().get(Keys.generator(), PersistentDataType.STRING));
            }
            // Each spawn is preceded by its own activation event, so the two rounds interleave.
            assertEquals(List.of(AxoGeneratorActivateEvent.class, AxoGeneratorSpawnEvent.class, AxoGeneratorActivateEvent.class,
                    AxoGeneratorSpawnEvent.class), events.fired.stream().map(Object::getClass).toList());
            List<String> texts = t.entities(TextDisplay.class).stream().map(d -> t.server.plain(d.text())).toList();
            // The hologram lines are joined by a newline, and %mob_name% resolves to the mob's
            // display name.
            assertTrue(texts.contains("Zombi Infernal g 4\n00:01"), texts.toString());
        }
    }

    @Test
    void axoHologramShowsTheLines() throws Exception {
        try (TestServer t = TestServer.start(folder, GEN, "AxoHologram")) {
            t.tick(30);
            // With AxoHologram present, the same lines go to its hologram, the first keeping a §
            // color prefix, and no TextDisplay is created.
            assertEquals(List.of(List.of("§6Zombi Infernal g 4", "00:01")),
                    AxoHologram.getHolograms().values().stream().map(AxoHologram.Hologram::lines).toList());
            assertTrue(t.entities(TextDisplay.class).isEmpty());
        }
    }

    @Test
    void placingInstallsBreakingAndExplodingRemove() throws Exception {
        try (TestServer t = TestServer.start(folder, GEN)) {
            t.run("join Steve");
            // Both removal paths act on the same block, and each round reinstalls the generator,
            // so the id g_2 appears again after the first removal.
            for (String remove : List.of("break Steve 5 65 5", "explode 5 65 5 1")) {
                t.run("axomobs generator give Steve g", "place Steve 5 65 5");
                // The placed copy of g gets the id g_2, with its own file and a location at the
                // placed block.
                assertEquals("[AxoMobs] Generator g_2 installed.", t.messages("Steve").get(t.messages("Steve").size() - 1));
                assertTrue(t.dataFile("generators/g_2.yml").exists());
                assertEquals(new Location(t.server.getWorld(), 5, 65, 5), t.plugin.getGeneratorManager().getGenerators().get("g_2").getDefinition().getLocation());
                t.run(remove);
                assertFalse(t.plugin.getGeneratorManager().getAll().containsKey("g_2"));
                assertFalse(t.dataFile("generators/g_2.yml").exists());
                // Breaking or exploding drops an item tagged with the removed id. It is deleted so
                // that the next round's get(0) finds the new drop.
                Item drop = t.entities(Item.class).get(0);
                assertEquals("g_2", drop.getItemStack().getItemMeta().getPersistentDataContainer().get(Keys.generatorItem(), PersistentDataType.STRING));
                drop.remove();
            }
        }
    }

    @Test
    void countsItsLiveMobsAfterReloadsUntilOneDies() throws Exception {
        // interval 1 and spawn-radius 0 fill the cap of 2 within 60 ticks.
        try (TestServer t = TestServer.start(folder, Map.of("generators/g.yml",
                "id: g\nmob: infernal_zombie\ninterval: 1\nspawn-radius: 0\nmax-nearby: 2\nlocation: {world: world, x: 40, y: 64, z: 40}"))) {
            t.run("join Steve").tick(60);
            List<LivingEntity> made = generated(t);
            assertEquals(2, made.size());
            // Plugin reloads and a full server reload must neither duplicate nor lose the live
            // mobs; the list must still hold the same entities.
            t.run("axomobs reload").tick(60);
            t.run("reload").tick(30);
            t.run("axomobs reload").tick(60);
            assertEquals(made, generated(t));

            // Once one mob dies the generator refills to 2. The survivor then comes first in
            // entity order and a new mob follows it.
            t.run("hit Steve " + made.get(0).getEntityId() + " 999").tick(60);
            List<LivingEntity> now = generated(t);
            assertEquals(2, now.size());
            assertEquals(made.get(1), now.get(0));
        }
    }
}
