/*
 * Takes over deaths of entities tracked as custom mobs: it hides the name tag, fires
 * AxoMobDeathEvent, swaps vanilla drops and experience for the drop processor's, and broadcasts a
 * boss's death message. It then removes the entity's UUID from each manager that keeps per-mob
 * state. Untracked entities keep vanilla death handling.
 */
package org.bralevan.listener;

import net.kyori.adventure.text.Component;

import org.bralevan.AxoMobs;
import org.bralevan.api.event.AxoMobDeathEvent;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Handles custom mob deaths: drop generation, death broadcast, display cleanup.
 */
public class MobDeathListener implements Listener {

    private final AxoMobs plugin;

    public MobDeathListener(AxoMobs plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.NORMAL)
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity entity = event.getEntity();
        // A null result means the entity is not a custom mob.
        MobInstance mob = plugin.getMobTracker().get(entity.getUniqueId());
        if (mob == null) return;

        // Hide the name tag immediately
        entity.setCustomNameVisible(false);

        // Fire death event for integrations
        Player killer = entity.getKiller();
        // The killer is null when no player is credited, and is passed on as-is to the event and
        // the drop processor. The event's state is not read afterwards, so listeners can't change
        // what follows.
        AxoMobDeathEvent customEvent = new AxoMobDeathEvent(mob, killer);
        Bukkit.getPluginManager().callEvent(customEvent);

        // Clear vanilla drops and process custom ones
        event.getDrops().clear();
        // Vanilla drops and experience are cleared so only the drops produced by processDrops at
        // the death location are added.
        event.setDroppedExp(0);

        plugin.getDropProcessor().processDrops(mob, entity.getLocation(), killer);

        // Boss death broadcast (global task)
        if (mob.isBoss() && mob.getDefinition().getDeathBroadcast() != null) {
            // The message is built now from the mob's placeholders, while its state is still
            // tracked, and only sent on the global task.
            Component msg = TextUtil.parse(mob.getDefinition().getDeathBroadcast(), mob.getPlaceholders());
            TaskUtil.runGlobalTask(plugin, () -> Bukkit.getServer().sendMessage(msg));
        }

        // Cleanup
        plugin.getDisplayManager().removeDisplay(entity.getUniqueId());
        plugin.getBossBarManager().removeBar(entity.getUniqueId());
        plugin.getAbilityExecutor().clearCooldowns(entity.getUniqueId());
        plugin.getGeneratorManager().onGeneratedMobRemoved(entity.getUniqueId());
        plugin.getRandomSpawnManager().onMobRemoved(entity.getUniqueId());
        // The leash task may be absent, hence the null check.
        if (plugin.getLeashTask() != null) plugin.getLeashTask().stopFor(entity.getUniqueId());
        // Untracking comes last, after every manager keyed by this UUID has been cleared.
        plugin.getMobTracker().untrack(entity.getUniqueId());
    }
}
