/*
 * Moves a boss through health-based phases and runs each phase's actions. checkPhaseTransition
 * looks for the first phase numbered above the current one whose health threshold has been reached
 * and fires a cancellable AxoBossPhaseChangeEvent. If the event is not cancelled, it records the
 * phase on the mob and in the entity's persistent data, then runs the actions. Actions can play a
 * sound, broadcast a message, change attack damage, speed or the definition's name, spawn minions,
 * or add a potion effect. Malformed values are skipped without error.
 */
package org.bralevan.boss;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.api.event.AxoBossPhaseChangeEvent;
import org.bralevan.mob.MobDefinition;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.Keys;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Registry;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BossPhaseManager {

    private final AxoMobs plugin;

    public BossPhaseManager(AxoMobs plugin) {
        this.plugin = plugin;
    }

    public void checkPhaseTransition(MobInstance mob) {
        // Only bosses change phase, and the cast to BossInstance below relies on this.
        if (!mob.isBoss()) return;

        BossPhaseConfig config = mob.getDefinition().getPhaseConfig();
        if (config == null || !config.isEnabled()) return;

        double healthPercent = mob.getHealthPercent();
        int currentPhase = mob.getCurrentPhase();

        // Phases are tried in list order and at most one is applied per call. For example, at
        // phase 1 with 40% health and phases 2 at 50% and 3 at 25%, phase 2 is applied and phase 3
        // waits for a later check.
        for (PhaseEntry phase : config.getPhases()) {
            if (phase.phaseNumber() <= currentPhase) continue;
            if (healthPercent <= phase.healthPercent()) {

                AxoBossPhaseChangeEvent event = new AxoBossPhaseChangeEvent(
                    (BossInstance) mob, currentPhase, phase.phaseNumber());
                Bukkit.getPluginManager().callEvent(event);
                // A cancelled phase is skipped and the loop moves on, so a later phase can still
                // apply in the same call.
                if (event.isCancelled()) continue;

                mob.setCurrentPhase(phase.phaseNumber());

                LivingEntity entity = mob.getEntity();
                if (entity != null) {
                    // Also written to the entity's persistent data, so the phase is stored on the
                    // entity itself.
                    entity.getPersistentDataContainer().set(Keys.phase(),
                        PersistentDataType.INTEGER, phase.phaseNumber());
                }

                executePhaseActions(mob, phase);
                // Stops after one transition, so damage that crosses several thresholds advances
                // only one phase per check.
                break;
            }
        }
    }

    private void executePhaseActions(MobInstance mob, PhaseEntry phase) {
        LivingEntity entity = mob.getEntity();
        if (entity == null) {
            return;
        }

        for (PhaseAction action : phase.actions()) {
            switch (action.type()) {
                case PLAY_SOUND -> {
                    try {
                        // The name is uppercased and matched as an enum constant; an unknown name
                        // is ignored.
                        Sound sound = Sound.valueOf(action.value().toUpperCase());
                        entity.getWorld().playSound(entity.getLocation(), sound, 1.0f, 1.0f);
                    } catch (Exception ignored) {}
                }
                case BROADCAST -> {
                    Component msg = TextUtil.parse(action.value(), mob.getPlaceholders());
                    // Placeholders are resolved now from the boss's state, and the message is sent
                    // through the global task.
                    TaskUtil.runGlobalTask(plugin, () -> Bukkit.getServer().sendMessage(msg));
                }
                case CHANGE_DAMAGE -> {
                    try {
                        // Sets the base value, so modifiers on the attribute still apply on top.
                        double newDamage = Double.parseDouble(action.value());
                        AttributeInstance attr = entity.getAttribute(Attribute.ATTACK_DAMAGE);
                        if (attr != null) attr.setBaseValue(newDamage);
                    } catch (Exception ignored) {}
                }
                case CHANGE_SPEED -> {
                    try {
                        double newSpeed = Double.parseDouble(action.value());
                        AttributeInstance attr = entity.getAttribute(Attribute.MOVEMENT_SPEED);
                        if (attr != null) attr.setBaseValue(newSpeed);
                    } catch (Exception ignored) {}
                }
                // Sets the name on the mob's definition object, not on this instance.
                case CHANGE_NAME -> mob.getDefinition().setName(action.value());
                case SPAWN_MINIONS -> {
                    // Value format: "<mobId>:<count>"
                    String[] parts = action.value().split(":");
                    if (parts.length == 2) {
                        try {
                            String minionId = parts[0];
                            int count = Integer.parseInt(parts[1]);
                            MobDefinition minionDef = plugin.getMobRegistry().getAny(minionId);
                            if (minionDef != null) {
                                for (int i = 0; i < count; i++) {
                                    // For 'guard:3', minionId is guard and count is 3. Each minion
                                    // spawns at the boss's level at a random offset of up to 3
                                    // blocks on x and z, with the same y.
                                    Location spawnLoc = entity.getLocation().add(
                                        Math.random() * 6 - 3, 0, Math.random() * 6 - 3);
                                    plugin.getMobFactory().spawnMob(minionDef, spawnLoc, mob.getLevel());
                                }
                            }
                        } catch (Exception ignored) {}
                    }
                }
                case EFFECT -> {
                    // Value format: "<effect>[:<seconds>[:<amplifier>]]"
                    String[] parts = action.value().split(":");
                    if (parts.length >= 1) {
                        try {
                            PotionEffectType effectType = Registry.POTION_EFFECT_TYPE
                                .get(NamespacedKey.minecraft(parts[0].toLowerCase()));
                            // Seconds become ticks at 20 per second, so 'speed:5:1' gives 100
                            // ticks at amplifier 1; with no seconds the effect lasts 200 ticks.
                            int duration = parts.length > 1 ? Integer.parseInt(parts[1]) * 20 : 200;
                            int amplifier = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
                            if (effectType != null) {
                                entity.addPotionEffect(new PotionEffect(effectType, duration, amplifier));
                            }
                        } catch (Exception ignored) {}
                    }
                }
            }
        }
    }
}
