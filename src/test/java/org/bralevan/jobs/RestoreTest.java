/*
 * Checks that tagged mobs are tracked again after a plugin reload and after chunk loads. After the
 * reload, the boss comes back with its stored level and phase, one new boss bar and a single
 * hologram. A generator zombie in an unloaded chunk stays untracked until that chunk loads, and
 * then it still knows its generator. The second test checks that a boss whose chunk was reloaded
 * still hides its bar when far away and is pulled back to its spawn point.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.bossbar.BossBar;

import org.bralevan.TestServer;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.Keys;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TextDisplay;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestoreTest {
    @TempDir
    Path folder;

    @Test
    void tracksTaggedMobsAgainOnLoadAndEnable() throws Exception {
        // Spawn-radius 0 and max-nearby 1 give exactly one generator zombie at x 40, z 40 after 30
        // ticks.
        try (TestServer t = TestServer.start(folder, Map.of("generators/g.yml", "id: g\nmob: infernal_zombie\ninterval: 1\n"
                + "spawn-radius: 0\nmax-nearby: 1\nlocation: {world: world, x: 40, y: 64, z: 40}\nhologram: {enabled: true, lines: [G]}"))) {
            t.run("join Steve", "as Steve axomobs spawn undead_king 12").tick(30);
            LivingEntity king = t.mob("undead_king"), zombie = t.mob("infernal_zombie");
            // 160 damage moves the king into phase 2. The zombie is moved to x 56, z 56, which is
            // chunk 3,3 since 56 / 16 = 3. Chunk 2,2 covers blocks 32 to 47 and so holds the
            // generator at 40,40, and both chunks are then unloaded.
            t.run("hit Steve " + king.getEntityId() + " 160", "tpe " + zombie.getEntityId() + " 56 65 56", "unload 3 3", "unload 2 2");
            assertEquals(2, t.plugin.getMobTracker().get(king.getUniqueId()).getCurrentPhase());
            assertTrue(t.plugin.getMobTracker().isAxoMob(zombie.getUniqueId()));

            // Bars shown before the reload are recorded, so only bars added by the reload are
            // counted.
            Set<BossBar> before = Set.copyOf(t.player("Steve").getShownBossBars());
            t.run("reload").tick(10);
            MobInstance k = t.plugin.getMobTracker().get(king.getUniqueId());
            assertEquals(12, k.getLevel());
            assertEquals(2, k.getCurrentPhase());
            assertEquals(1, t.player("Steve").getShownBossBars().stream().filter(b -> !before.contains(b)).count());
            assertTrue(king.getPassengers().get(0) instanceof TextDisplay);
            // Exactly one display carries the hologram key, so the reload must not leave a
            // duplicate hologram behind.
            assertEquals(1, t.entities(TextDisplay.class).stream().filter(d -> d.getPersistentDataContainer().has(Keys.hologram())).count());
            // The zombie's chunk is still unloaded, so it has not been tracked again yet.
            assertNull(t.plugin.getMobTracker().get(zombie.getUniqueId()));

            t.run("load 3 3");
            // Loading chunk 3,3 brings the zombie back with its generator id read from its tags.
            assertEquals("g", t.plugin.getMobTracker().get(zombie.getUniqueId()).getGeneratorId());
        }
    }

    @Test
    void trackedBossKeepsItsLeashAndBarAfterItsChunkLoadsAgain() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            t.run("join Steve", "as Steve axomobs spawn undead_king 10").tick(5);
            LivingEntity king = t.mob("undead_king");
            assertEquals(1, t.player("Steve").getShownBossBars().size());
            // The king's chunk is unloaded and loaded again, then the king is teleported 100
            // blocks from the player, far enough that the bar is expected to hide.
            t.run("unload 0 0", "load 0 0", "tpe " + king.getEntityId() + " 100 65 0").tick(10);
            assertTrue(t.player("Steve").getShownBossBars().isEmpty());
            // After 20 more ticks the king must be back at its spawn point, 0 65 0.
            t.tick(20);
            assertEquals(new Location(t.server.getWorld(), 0, 65, 0), king.getLocation());
        }
    }
}
