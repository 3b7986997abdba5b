/*
 * Reacts to one entity hitting another when the victim is a tracked custom mob. It first fires an
 * AxoMobDamageEvent, carrying the final damage after modifiers, so other listeners can veto the
 * hit. If the hit is vetoed, the Bukkit event is cancelled too. Otherwise a task is scheduled on
 * the damaged entity. That task refreshes the mob's health snapshot, name tag, hologram and boss
 * bar, and then runs boss phase checks and damager-driven abilities.
 */
package org.bralevan.listener;

import org.bralevan.AxoMobs;
import org.bralevan.api.event.AxoMobDamageEvent;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

/**
 * Tracks damage dealt to custom mobs, updates health display and bars,
 * and triggers ability checks including boss phase transitions.
 */
public class MobDamageListener implements Listener {

    private final AxoMobs plugin;

    public MobDamageListener(AxoMobs plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity damaged)) return;

        MobInstance mob = plugin.getMobTracker().get(damaged.getUniqueId());
        if (mob == null) return;

        AxoMobDamageEvent customEvent = new AxoMobDamageEvent(mob, event.getDamager(), event.getFinalDamage());
        Bukkit.getPluginManager().callEvent(customEvent);
        // A veto cancels the underlying Bukkit event and returns before any refresh task is
        // scheduled.
        if (customEvent.isCancelled()) {
            event.setCancelled(true);
            return;
        }

        // Capture event-specific fields for the task
        Entity damager = event.getDamager();

        // Update health after Bukkit applies damage, on the entity's scheduler
        TaskUtil.runEntityTask(plugin, damaged, () -> {
            // A killing blow can leave the entity dead by the time the task runs, and then nothing
            // is refreshed.
            if (damaged.isDead()) return;
            AttributeInstance attr = damaged.getAttribute(Attribute.MAX_HEALTH);
            // With no max-health attribute, current health stands in as the maximum, so the
            // snapshot reads as full health.
            mob.updateHealth(damaged.getHealth(), attr != null ? attr.getValue() : damaged.getHealth());

            // Update name tag
            String format = plugin.getConfigManager().getDisplayFormat();
            damaged.customName(TextUtil.parse(format, mob.getPlaceholders()));

            // Update hologram
            plugin.getDisplayManager().updateDisplay(mob);
            if (mob.getDefinition().getBossBarConfig() != null) {
                plugin.getBossBarManager().updateBar(mob);
            }

            // Boss phase check
            if (mob.isBoss()) {
                // This runs after updateHealth, so phase thresholds see the post-damage health.
                plugin.getBossPhaseManager().checkPhaseTransition(mob);
            }

            // Ability check
            if (damager instanceof LivingEntity livingDamager) {
                // Abilities need a living target, so non-living damagers trigger none here.
                plugin.getAbilityExecutor().tryExecuteAbilities(mob, livingDamager);
            }
        });
    }
}
