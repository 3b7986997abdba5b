/*
 * The test class itself listens for AxoMobSpawnEvent and records each spawned definition id,
 * cancelling the event when a flag is set. It spawns a mob with "axomobs spawn" at the player and
 * a boss with "am spawn boss" for a named player. It then checks attribute scaling by level, full
 * health, equipment, tags, the name tag and its display, the boss bar, effects, tab completion and
 * the spawn broadcast. With cancelling turned on, it checks that both events still fire but
 * nothing is spawned or announced.
 */
package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bralevan.TestServer;
import org.bralevan.api.event.AxoMobSpawnEvent;
import org.bralevan.util.Keys;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.persistence.PersistentDataType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnCommandTest implements Listener {
    @TempDir
    Path folder;
    /**
     * Event order matters, since assertions compare the recorded ids by position.
     */
    final List<String> fired = new ArrayList<>();
    /**
     * The flag is read inside each event, so setting it partway through the test only cancels the
     * spawns that follow.
     */
    boolean cancel;

    @EventHandler
    void onSpawn(AxoMobSpawnEvent event) {
        fired.add(event.getMobInstance().getDefinition().getId());
        event.setCancelled(cancel);
    }

    /**
     * Reads the attribute's final value, so scaled figures are compared as the entity actually has
     * them.
     */
    private static double attr(LivingEntity e, Attribute a) { return e.getAttribute(a).getValue(); }

    @Test
    void spawnsScaledEquippedTaggedMobAndBossAtThePlayer() throws Exception {
        try (TestServer t = TestServer.start(folder)) {
            t.server.getPluginManager().registerEvents(this, t.plugin);
            t.run("join Steve", "tp Steve 5 65 5", "as Steve axomobs spawn infernal_zombie 5",
                    "am spawn boss undead_king 12 Steve", "complete Steve mob spawn boss ").tick(10);
            LivingEntity z = t.mob("infernal_zombie"), k = t.mob("undead_king");
            assertEquals(List.of("infernal_zombie", "undead_king"), fired);
            assertEquals(5.0, z.getLocation().getX());
            assertEquals(5.0, k.getLocation().getZ());
            // At level 5 each factor is raised to the power 4, one less than the level. For
            // example, 40 × 1.15^4 ≈ 69.96, which the name later shows as 69HP.
            assertEquals(40 * Math.pow(1.15, 4), attr(z, Attribute.MAX_HEALTH), 1e-9);
            assertEquals(6 * Math.pow(1.12, 4), attr(z, Attribute.ATTACK_DAMAGE), 1e-9);
            assertEquals(0.26 * Math.pow(1.02, 4), attr(z, Attribute.MOVEMENT_SPEED), 1e-9);
            assertEquals(4 * Math.pow(1.08, 4), attr(z, Attribute.ARMOR), 1e-9);
            // Level 12 gives 200 × 1.05^11 ≈ 342.07, matching the 342/342 shown on the boss bar.
            assertEquals(200 * Math.pow(1.05, 11), attr(k, Attribute.MAX_HEALTH), 1e-9);
            // Health must equal the scaled maximum, so current health is raised along with the
            // maximum.
            assertEquals(attr(z, Attribute.MAX_HEALTH), z.getHealth());
            assertEquals(attr(k, Attribute.MAX_HEALTH), k.getHealth());
            assertEquals(Material.GOLDEN_HELMET, z.getEquipment().getHelmet().getType());
            assertEquals(Material.GOLDEN_SWORD, z.getEquipment().getItemInMainHand().getType());
            assertEquals(Material.SHIELD, k.getEquipment().getItemInOffHand().getType());
            assertEquals(5, z.getPersistentDataContainer().get(Keys.level(), PersistentDataType.INTEGER));
            assertEquals(false, z.getPersistentDataContainer().get(Keys.boss(), PersistentDataType.BOOLEAN));
            assertEquals(true, k.getPersistentDataContainer().get(Keys.boss(), PersistentDataType.BOOLEAN));
            assertEquals("LVL5 -> Zombi Infernal <- 69HP", t.server.plain(z.customName()));
            assertTrue(z.isCustomNameVisible());
            // The first passenger is a text display that mirrors the custom name.
            TextDisplay display = (TextDisplay) z.getPassengers().get(0);
            assertEquals("LVL5 -> Zombi Infernal <- 69HP", t.server.plain(display.text()));
            assertEquals(List.of("Rey No Muerto 342/342"),
                    t.player("Steve").getShownBossBars().stream().map(b -> t.server.plain(b.name())).toList());
            assertTrue(t.output().stream().anyMatch(l -> l.startsWith("[particle] FLAME")));
            assertTrue(t.output().stream().anyMatch(l -> l.startsWith("[sound] ENTITY_WITHER_SPAWN")));
            // Completing "mob spawn boss " suggests the boss ids, and undead_king is the only one.
            assertTrue(t.output().contains("[complete] [undead_king]"));
            // The boss announcement is broadcast exactly once.
            assertEquals(1, t.output().stream().filter("[to all] Rey No Muerto ha despertado."::equals).count());

            // From here the events fire but are cancelled. Positions 2 and 3 record both attempts,
            // while the broadcast count, the tracker count and the display count stay as before.
            cancel = true;
            t.run("as Steve axomobs spawn mob elite_skeleton", "am spawn boss undead_king 1 Steve").tick(5);
            assertEquals(List.of("elite_skeleton", "undead_king"), fired.subList(2, 4));
            assertEquals(1, t.output().stream().filter("[to all] Rey No Muerto ha despertado."::equals).count());
            assertNull(t.mob("elite_skeleton"));
            assertEquals(2, t.plugin.getMobTracker().count());
            assertEquals(2, t.entities(TextDisplay.class).size());
        }
    }
}
