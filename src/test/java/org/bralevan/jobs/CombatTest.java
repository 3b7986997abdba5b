package org.bralevan.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bralevan.TestServer;
import org.bralevan.api.event.AxoBossPhaseChangeEvent;
import org.bralevan.api.event.AxoMobDamageEvent;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Checks combat against plugin mobs. After a hit it checks health, name tag, text display and boss
 * bar, then phase changes and their actions, abilities on each trigger, and the target a command
 * ability names. Recorder writes into this instance's fields, and cancel decides whether each
 * damage event is cancelled. start writes one mob file, registers Recorder, joins Steve and spawns
 * the mob for him. hit has Steve strike a mob and then waits six ticks.
 */
class CombatTest {
    @TempDir
    Path folder;

    /**
     * Each phase change is recorded as old>new, in the order the events arrive.
     */
    final List<String> phases = new ArrayList<>();
    int damageEvents;
    /**
     * Read by Recorder on every damage event; set it before a hit to cancel that hit.
     */
    boolean cancel;

    /**
     * An inner class, so its handlers can write the test's fields directly.
     */
    class Recorder implements Listener {
        @EventHandler
        void on(AxoMobDamageEvent e) { damageEvents++; e.setCancelled(cancel); }

        @EventHandler
        void on(AxoBossPhaseChangeEvent e) { phases.add(e.getOldPhase() + ">" + e.getNewPhase()); }
    }

    TestServer start(String file, String yml, String mob) throws Exception {
        TestServer t = TestServer.start(folder, Map.of(file, yml));
        t.server.getPluginManager().registerEvents(new Recorder(), t.plugin);
        t.run("join Steve", "as Steve axomobs spawn " + mob + " 1").tick(2);
        return t;
    }

    void hit(TestServer t, String mob, int damage) {
        t.run("hit Steve " + t.mob(mob).getEntityId() + " " + damage).tick(6);
    }

    @Test
    void hitUpdatesHealthTagDisplayAndBarUnlessCancelled() throws Exception {
        try (TestServer t = start("mobs/mobs/brute.yml", """
                id: brute
                type: ZOMBIE
                name: Brute
                attributes: {health: 40}
                bossbar: {enabled: true, title: "%name% %health%"}
                """, "brute")) {
            // 40 health minus 10 leaves 30. The name tag and its text display show level, name and
            // health. The bar fills %name% and %health% and shows progress 30 / 40 = 0.75.
            hit(t, "brute", 10);
            LivingEntity brute = t.mob("brute");
            assertEquals(30, brute.getHealth());
            assertEquals("LVL1 -> Brute <- 30HP", brute.getName());
            assertEquals("LVL1 -> Brute <- 30HP", t.server.plain(t.entities(TextDisplay.class).get(0).text()));
            var bar = t.player("Steve").getShownBossBars().iterator().next();
            assertEquals("Brute 30", t.server.plain(bar.name()));
            assertEquals(0.75f, bar.progress());
            assertEquals(1, damageEvents);

            // With cancel set the event still fires, counted as the second, but health stays at
            // 30.
            cancel = true;
            hit(t, "brute", 10);
            assertEquals(30, brute.getHealth());
            assertEquals(2, damageEvents);
        }
    }

    @Test
    void bossMovesThroughItsPhases() throws Exception {
        try (TestServer t = start("mobs/bosses/tyrant.yml", """
                id: tyrant
                type: ZOMBIE
                name: Tyrant
                boss: true
                attributes: {health: 100}
                phases:
                  enabled: true
                  phase-2:
                    health-percent: 50
                    actions:
                      - {type: PLAY_SOUND, value: ENTITY_WITHER_SPAWN}
                      - {type: BROADCAST, value: "%name% rages"}
                      - {type: CHANGE_DAMAGE, value: "30"}
                      - {type: CHANGE_SPEED, value: "0.4"}
                      - {type: CHANGE_NAME, value: Furious}
                      - {type: SPAWN_MINIONS, value: "infernal_zombie:2"}
                      - {type: EFFECT, value: "resistance:20:1"}
                  phase-3: {health-percent: 30}
                """, "tyrant")) {
            // 40 damage leaves 60%, above phase 2's 50%, so no change is recorded.
            hit(t, "tyrant", 40);
            assertEquals(List.of(), phases);

            // 50 more leaves 10 of 100, below both 50 and 30, yet only the move to phase 2 is
            // expected here.
            hit(t, "tyrant", 50);
            assertEquals(List.of("1>2"), phases);
            LivingEntity boss = t.mob("tyrant");
            // Each phase-2 action shows: the broadcast with %name% filled, the sound, and the
            // damage and speed base values. Resistance is at amplifier 1, two infernal_zombie
            // minions make three tracked mobs, and the passenger text display shows the new name
            // Furious.
            assertTrue(t.output().contains("[to all] Tyrant rages"));
            assertTrue(t.output().stream().anyMatch(l -> l.startsWith("[sound] ENTITY_WITHER_SPAWN")));
            assertEquals(30, boss.getAttribute(Attribute.ATTACK_DAMAGE).getBaseValue());
            assertEquals(0.4, boss.getAttribute(Attribute.MOVEMENT_SPEED).getBaseValue());
            assertEquals(1, boss.getActivePotionEffects().stream()
                    .filter(e -> e.getType() == PotionEffectType.RESISTANCE && e.getAmplifier() == 1).count());
            assertEquals(3, t.plugin.getMobTracker().count());
            assertEquals("LVL1 -> Furious <- 10HP", t.server.plain(((TextDisplay) boss.getPassengers().get(0)).text()));
            // A further 5-damage hit, already below 30%, brings the move to phase 3.
            hit(t, "tyrant", 5);
            assertEquals(List.of("1>2", "2>3"), phases);
        }
    }

    @Test
    void abilitiesRunOnTheirTriggersWithChanceCooldownAndConditions() throws Exception {
        // Each ability uses a different trigger. wither has chance 0 and blindness needs rain, so
        // neither is expected to land at first.
        try (TestServer t = start("mobs/mobs/caster.yml", """
                id: caster
                type: ZOMBIE
                attributes: {health: 100}
                abilities:
                  explosion: {trigger: "~onSpawn", cooldown: 0}
                  poison: {trigger: "~onDamaged", cooldown: 0}
                  wither: {trigger: "~onDamaged", cooldown: 0, chance: 0}
                  blindness: {trigger: "~onDamaged", cooldown: 0, conditions: [RAINING: true]}
                  heal: {trigger: "~onLowHealth", cooldown: 0, amount: 5}
                  sound: {trigger: "~onTimer", cooldown: 60, sound: ENTITY_ZOMBIE_AMBIENT}
                  particle: {trigger: "~onInteract", cooldown: 0, particle: FLAME}
                  command: {trigger: "~onKillPlayer", cooldown: 0, command: "say %mob% beat %target%"}
                  lightning: {trigger: "~onDeath", cooldown: 0}
                """, "caster")) {
            var steve = t.player("Steve");
            // The explosion fires on spawn, before any hit.
            assertTrue(t.output().stream().anyMatch(l -> l.startsWith("[explosion]")));
            // A 50-damage hit runs the damaged abilities, and poison lands on Steve. By now the
            // timer sound has played once.
            hit(t, "caster", 50);
            assertTrue(steve.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.POISON));
            assertTrue(steve.getActivePotionEffects().stream().noneMatch(e -> e.getType() == PotionEffectType.WITHER
                    || e.getType() == PotionEffectType.BLINDNESS));
            assertEquals(1, t.output().stream().filter(l -> l.startsWith("[sound]")).count());

            // After 20 ticks of storm the rain condition holds, so this hit brings blindness. The
            // low-health heal adds 5, giving 100 - 50 - 30 + 5 = 25. The sound count stays at 1
            // because its cooldown of 60 has not run out.
            t.run("storm on").tick(20);
            hit(t, "caster", 30);
            assertEquals(25, t.mob("caster").getHealth());
            assertTrue(steve.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.BLINDNESS));
            assertEquals(1, t.output().stream().filter(l -> l.startsWith("[sound]")).count());

            int n = t.mob("caster").getEntityId();
            // The interaction shows the flame particle. The mob then deals 100 to Steve, and the
            // kill command is dispatched with %mob% and %target% filled. Finally Steve's
            // 100-damage hit kills the mob, which brings the lightning.
            t.run("interact Steve " + n, "hurt " + n + " Steve 100", "hit Steve " + n + " 100").tick(2);
            assertTrue(t.output().stream().anyMatch(l -> l.startsWith("[particle] FLAME")));
            assertTrue(t.output().contains("[dispatch] say caster beat Steve"));
            assertTrue(t.output().stream().anyMatch(l -> l.startsWith("[lightning]")));
        }
    }

    @Test
    void commandAbilityNamesANamedEntityTargetByItsUuid() throws Exception {
        try (TestServer t = start("mobs/mobs/guard.yml", """
                id: guard
                type: ZOMBIE
                abilities:
                  command: {trigger: "~onDamaged", cooldown: 0, command: "say %target% hit %mob%"}
                """, "guard")) {
            // A golem with a custom name damages the guard, and the dispatched command is expected
            // to hold the golem's UUID instead of its name Good Boy.
            t.run("spawn IRON_GOLEM 2 65 2");
            LivingEntity golem = t.entities(LivingEntity.class).stream().filter(e -> e.getType() == EntityType.IRON_GOLEM).findFirst().get();
            golem.customName(Component.text("Good Boy"));
            t.mob("guard").damage(1, golem);
            t.tick(2);
            assertTrue(t.output().contains("[dispatch] say " + golem.getUniqueId() + " hit guard"));
        }
    }
}
