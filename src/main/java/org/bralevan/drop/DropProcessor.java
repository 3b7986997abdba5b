/*
 * Applies a mob's drop table at its death location. Each entry is rolled on its own against its
 * chance, and a passing entry may drop an item stack of random size, queue a console command with
 * placeholders filled in, and spawn an experience orb, independently of one another.
 */
package org.bralevan.drop;

import java.util.Optional;

import org.bralevan.AxoMobs;
import org.bralevan.api.provider.ItemProvider;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.NumberUtil;
import org.bralevan.util.TaskUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.inventory.ItemStack;

public class DropProcessor {

    private final AxoMobs plugin;

    public DropProcessor(AxoMobs plugin) {
        this.plugin = plugin;
    }

    public void processDrops(MobInstance mob, Location deathLocation, Entity killer) {
        DropTable table = mob.getDefinition().getDropTable();
        if (table == null) return;

        for (DropEntry entry : table.getEntries()) {
            // The roll lies in [0, 100), so a chance of 100 or more always passes, and a chance of
            // 25 passes for rolls 0 to 25, about a quarter of deaths.
            if (Math.random() * 100 <= entry.getChance()) {
                ItemStack item = resolveItem(entry.getItem(), entry.getItemSource(), entry.getItemId());
                if (item != null) {
                    // Cloned so that setting the amount does not change the ItemStack held by the
                    // entry or returned by a provider.
                    item = item.clone();
                    item.setAmount(NumberUtil.randomRange(entry.getMinAmount(), entry.getMaxAmount()));
                    deathLocation.getWorld().dropItemNaturally(deathLocation, item);
                }

                if (entry.getCommand() != null) {
                    String cmd = entry.getCommand()
                            .replace("%mob%", mob.getDefinition().getId())
                            .replace("%level%", String.valueOf(mob.getLevel()));
                    // Without a killer, %player% stays in the command text as written.
                    if (killer != null) {
                        cmd = cmd.replace("%player%", killer.getName());
                    }
                    // Copied to a variable that is never reassigned so the lambda can capture it.
                    String command = cmd;
                    TaskUtil.runGlobalTask(plugin, () ->
                            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command));
                }

                if (entry.getExperience() > 0) {
                    ExperienceOrb orb = (ExperienceOrb) deathLocation.getWorld()
                            .spawnEntity(deathLocation, EntityType.EXPERIENCE_ORB);
                    orb.setExperience(entry.getExperience());
                }
            }
        }
    }

    private ItemStack resolveItem(ItemStack fallback, String source, String id) {
        if (source != null && id != null) {
            Optional<ItemProvider> provider = plugin.getIntegrationManager().getItemProvider(source);
            if (provider.isPresent() && provider.get().isAvailable()) {
                ItemStack item = provider.get().getItem(id);
                if (item != null) return item;
            }
        }
        // For source-based entries the fallback is null, so a missing or unavailable provider, or
        // a null result, drops no item while the command and experience still apply.
        return fallback;
    }
}
