package org.bralevan.listener;

import org.bralevan.AxoMobs;
import org.bralevan.mob.MobInstance;
import org.bralevan.mob.TriggerType;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;

/**
 * Hooks into Bukkit events to trigger mob abilities at the correct moments.
 * Damage and player death handlers run at MONITOR priority, mob death at LOW (before MobDeathListener untracks the mob), interaction at HIGHEST.
 *
 * Events handled:
 *   EntityDamageEvent        → DAMAGED, LOW_HEALTH (threshold check)
 *   EntityDeathEvent         → DEATH
 *   PlayerDeathEvent         → KILL_PLAYER (if our mob was the killer)
 *   PlayerInteractEntityEvent → INTERACT
 */
public class MobAbilityListener implements Listener {

    private final AxoMobs plugin;

    public MobAbilityListener(AxoMobs plugin) {
        this.plugin = plugin;
    }

    // ── Damage / Low Health ───────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof LivingEntity victim)) return;

        MobInstance mob = plugin.getMobTracker().get(victim.getUniqueId());
        if (mob == null) return;

        // Try to find a LivingEntity attacker
        LivingEntity attacker = null;
        if (event instanceof EntityDamageByEntityEvent edbe
                && edbe.getDamager() instanceof LivingEntity le) {
            attacker = le;
        }

        // Update our health snapshot
        double remaining = Math.max(0, victim.getHealth() - event.getFinalDamage());
        mob.updateHealth(remaining, victim.getAttribute(Attribute.MAX_HEALTH).getValue());

        // Fire DAMAGED trigger
        plugin.getAbilityExecutor().triggerAbilities(mob, attacker, TriggerType.DAMAGED);

        // Fire LOW_HEALTH if at or below threshold
        if (mob.getHealthPercent() <= 30.0) {
            plugin.getAbilityExecutor().triggerAbilities(mob, attacker, TriggerType.LOW_HEALTH);
        }
    }

    // ── Death ─────────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.LOW)
    public void onEntityDeath(EntityDeathEvent event) {
        MobInstance mob = plugin.getMobTracker().get(event.getEntity().getUniqueId());
        if (mob == null) return;

        LivingEntity killer = event.getEntity().getKiller();
        plugin.getAbilityExecutor().triggerAbilities(mob, killer, TriggerType.DEATH);
    }

    // ── Kill Player ───────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR)
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        if (!(player.getLastDamageCause() instanceof EntityDamageByEntityEvent cause)
                || !(cause.getDamager() instanceof LivingEntity killer)) return;

        MobInstance mob = plugin.getMobTracker().get(killer.getUniqueId());
        if (mob == null) return;

        plugin.getAbilityExecutor().triggerAbilities(mob, player, TriggerType.KILL_PLAYER);
    }

    // ── Interact ──────────────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (!(event.getRightClicked() instanceof LivingEntity entity)) return;

        MobInstance mob = plugin.getMobTracker().get(entity.getUniqueId());
        if (mob == null) return;

        plugin.getAbilityExecutor().triggerAbilities(mob, event.getPlayer(), TriggerType.INTERACT);
    }
}
