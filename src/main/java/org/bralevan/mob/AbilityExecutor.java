/*
 * Runs a mob's configured abilities. For a given trigger, each matching ability must be off
 * cooldown, pass a random chance roll and pass every condition; its lowercased id then picks the
 * effect, and a cooldown is recorded. Cooldowns live in one shared map keyed first by entity UUID
 * and then by ability id, and clearCooldowns drops a mob's whole entry. Effects on the target, the
 * world or the console are handed to TaskUtil schedulers.
 */
package org.bralevan.mob;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bralevan.AxoMobs;
import org.bralevan.util.TaskUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Manages execution of mob abilities based on triggers and conditions.
 * <p>
 * Supports both timer-based ability checks and other trigger types.
 * Each ability has its own cooldown, tracked separately per mob.
 * </p>
 */
public class AbilityExecutor {
    private final AxoMobs plugin;
    /**
     * Maps each mob UUID to a map from ability id to cooldown expiry in epoch milliseconds; both
     * levels are concurrent maps.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new ConcurrentHashMap<>();

    public AbilityExecutor(AxoMobs plugin) {
        this.plugin = plugin;
    }

    /**
     * Attempts to execute all timer-based abilities for this mob.
     *
     * @param mob the mob instance
     * @param target the current target
     */
    public void tryExecuteAbilities(MobInstance mob, LivingEntity target) {
        triggerAbilities(mob, target, TriggerType.TIMER);
    }

    /**
     * Attempts to execute all abilities matching the given trigger type.
     *
     * @param mob the mob instance
     * @param target the target entity (may be null)
     * @param trigger the trigger type to match
     */
    public void triggerAbilities(MobInstance mob, LivingEntity target, TriggerType trigger) {
        if (mob == null || mob.getDefinition() == null || mob.getDefinition().getAbilities() == null) return;

        for (AbilityConfig ability : mob.getDefinition().getAbilities()) {
            if (ability.getTrigger() != trigger) continue;
            if (isOnCooldown(mob.getEntityUuid(), ability.getId())) continue;
            // The roll is uniform in [0, 100), and the ability is skipped when the roll exceeds
            // chance. With chance 25, a roll of 30 skips and a roll of 10 continues. A chance of
            // 100 or more never skips.
            if (Math.random() * 100 > ability.getChance()) continue;

            // All conditions must pass, and the first failure stops the scan; an empty condition
            // list passes.
            boolean conditionsMet = true;
            for (ConditionConfig cond : ability.getConditions()) {
                if (!cond.test(mob, target)) {
                    conditionsMet = false;
                    break;
                }
            }
            if (!conditionsMet) continue;

            executeAbility(mob, target, ability);
            // The cooldown is set after executeAbility returns, even when that call did nothing,
            // for example when the entity was null or the id matched no case.
            setCooldown(mob.getEntityUuid(), ability.getId(), ability.getCooldownSeconds());
        }
    }

    private void executeAbility(MobInstance mob, LivingEntity target, AbilityConfig ability) {
        LivingEntity entity = mob.getEntity();
        if (entity == null) return;
        Map<String, Object> params = ability.getParameters();

        // The ability id alone chooses the effect, regardless of case, so "Fireball" and
        // "fireball" behave the same.
        switch (ability.getId().toLowerCase()) {
            case "fireball" -> entity.launchProjectile(Fireball.class);
            case "lightning" -> {
                // Lightning strikes the target's location, or the mob's own location when there is
                // no target.
                Location loc = target != null ? target.getLocation() : entity.getLocation();
                TaskUtil.runLocationTask(plugin, loc, () -> {
                    if (loc.getWorld() != null) loc.getWorld().strikeLightning(loc);
                });
            }
            case "teleport" -> {
                if (target != null) entity.teleportAsync(target.getLocation());
            }
            case "heal" -> {
                // The amount parameter must be numeric and defaults to 50.
                double healAmount = params.containsKey("amount") ? ((Number) params.get("amount")).doubleValue() : 50;
                AttributeInstance maxHealthAttr = entity.getAttribute(Attribute.MAX_HEALTH);
                double maxHealth = maxHealthAttr != null ? maxHealthAttr.getValue() : entity.getHealth();
                // Healing is capped at max health: health 30, max 40 and amount 50 give 40.
                entity.setHealth(Math.min(entity.getHealth() + healAmount, maxHealth));
            }
            case "poison" -> {
                // Each of these effects lasts 100 ticks (5 seconds) at amplifier 1, which is level
                // II, and runs on the target's scheduler.
                if (target != null) TaskUtil.runEntityTask(plugin, target,
                        () -> target.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 1)));
            }
            case "wither" -> {
                if (target != null) TaskUtil.runEntityTask(plugin, target,
                        () -> target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 100, 1)));
            }
            case "blindness" -> {
                if (target != null) TaskUtil.runEntityTask(plugin, target,
                        () -> target.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 1)));
            }
            case "pull" -> {
                if (target != null) {
                    // The vector runs from the target toward the mob, is scaled to length 1.5, and
                    // then gets a fixed upward Y of 0.5.
                    Vector dir = entity.getLocation().toVector().subtract(target.getLocation().toVector())
                            .normalize().multiply(1.5);
                    dir.setY(0.5);
                    TaskUtil.runEntityTask(plugin, target, () -> target.setVelocity(dir));
                }
            }
            case "push", "knockback" -> {
                if (target != null) {
                    // This is the pull vector reversed, pointing from the mob out through the
                    // target.
                    Vector dir = target.getLocation().toVector().subtract(entity.getLocation().toVector())
                            .normalize().multiply(1.5);
                    dir.setY(0.5);
                    TaskUtil.runEntityTask(plugin, target, () -> target.setVelocity(dir));
                }
            }
            case "explosion" -> {
                float power = params.containsKey("power") ? ((Number) params.get("power")).floatValue() : 2.0f;
                // The two false flags mean the explosion neither sets fire nor breaks blocks.
                entity.getWorld().createExplosion(entity.getLocation(), power, false, false);
            }
            case "summon" -> {
                // The mob defaults to "zombie" and amount to 1. Each copy lands within 2 blocks on
                // X and Z and spawns at the summoner's level. If the id is not found, the loop
                // runs but spawns nothing.
                String mobId = params.containsKey("mob") ? params.get("mob").toString() : "zombie";
                int amount = params.containsKey("amount") ? ((Number) params.get("amount")).intValue() : 1;
                MobDefinition minionDef = plugin.getMobRegistry().getAny(mobId);
                for (int i = 0; i < amount; i++) {
                    Location loc = entity.getLocation().add(
                            (Math.random() - 0.5) * 4, 0, (Math.random() - 0.5) * 4);
                    if (minionDef != null) {
                        plugin.getMobFactory().spawnMob(minionDef, loc, mob.getLevel());
                    }
                }
            }
            case "command" -> {
                if (params.containsKey("command")) {
                    String cmd = params.get("command").toString();
                    // %target% becomes a player's name, or the UUID for a non-player target; with
                    // no target the token stays as it is.
                    if (target != null) cmd = cmd.replace("%target%", target instanceof Player ? target.getName() : target.getUniqueId().toString());
                    cmd = cmd.replace("%mob%", mob.getDefinition().getId());
                    // The copy is effectively final so the lambda can capture it; the command runs
                    // as the console on the global scheduler.
                    String command = cmd;
                    TaskUtil.runGlobalTask(plugin, () ->
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command));
                }
            }
            case "sound" -> {
                if (params.containsKey("sound")) {
                    try {
                        // An unknown sound or particle name makes the lookup throw, and the catch
                        // swallows it, so nothing plays.
                        Sound s = Sound.valueOf(params.get("sound").toString().toUpperCase());
                        entity.getWorld().playSound(entity.getLocation(), s, 1, 1);
                    } catch (Exception ignored) {}
                }
            }
            case "particle" -> {
                if (params.containsKey("particle")) {
                    try {
                        Particle p = Particle.valueOf(params.get("particle").toString().toUpperCase());
                        entity.getWorld().spawnParticle(p, entity.getLocation().add(0, 1, 0), 20, 0.5, 0.5, 0.5);
                    } catch (Exception ignored) {}
                }
            }
            default -> {
                // Unknown ability — skip silently
            }
        }
    }

    private boolean isOnCooldown(UUID mobUuid, String abilityId) {
        Map<String, Long> mobCooldowns = cooldowns.get(mobUuid);
        if (mobCooldowns == null) return false;
        Long expiry = mobCooldowns.get(abilityId);
        // A cooldown is active only while the current time is before the stored expiry.
        return expiry != null && System.currentTimeMillis() < expiry;
    }

    private void setCooldown(UUID mobUuid, String abilityId, int seconds) {
        // Zero or negative seconds record no cooldown. The 1000L keeps the multiplication in long,
        // so 10 seconds gives now plus 10000 ms.
        if (seconds <= 0) return;
        cooldowns.computeIfAbsent(mobUuid, k -> new ConcurrentHashMap<>())
                .put(abilityId, System.currentTimeMillis() + (seconds * 1000L));
    }

    public void clearCooldowns(UUID mobUuid) { cooldowns.remove(mobUuid); }
}
