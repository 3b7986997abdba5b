/*
 * Ties generator items to placed blocks. On placement, an item tagged with a generator id either
 * installs an unplaced generator of that id at the block or creates a new placed generator under a
 * free id. Breaking or exploding a block that holds a generator removes the generator and drops a
 * fresh generator item for its id, so the block and its item swap back and forth. All generator
 * state lives in the plugin's generator manager, which these handlers read and change.
 */
package org.bralevan.listener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bralevan.AxoMobs;
import org.bralevan.generator.GeneratorDefinition;
import org.bralevan.util.Keys;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class GeneratorPlaceListener implements Listener {

    private final AxoMobs plugin;

    public GeneratorPlaceListener(AxoMobs plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        ItemStack item = event.getItemInHand();
        // Only items with meta can carry the persistent generator tag, so plain blocks leave the
        // event untouched.
        if (item == null || !item.hasItemMeta()) return;

        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        if (!pdc.has(Keys.generatorItem(), PersistentDataType.STRING)) return;

        String genId = pdc.get(Keys.generatorItem(), PersistentDataType.STRING);
        if (genId == null) return;

        Player player = event.getPlayer();
        Location placeLoc = event.getBlockPlaced().getLocation();

        // A known generator with no location is treated as waiting to be installed: it is stopped,
        // given the block's location, saved and then started again, in that order.
        GeneratorDefinition existing = plugin.getGeneratorManager().getGenerator(genId);
        if (existing != null && existing.getLocation() == null) {
            plugin.getGeneratorManager().stopGenerator(genId);
            existing.setLocation(placeLoc);
            plugin.getGeneratorManager().saveGenerator(existing);
            plugin.getGeneratorManager().startGenerator(existing);
            plugin.getMessageManager().sendWithPrefix(player, "generator.installed", Map.of("id", genId));
        } else {
            // Reached when the id is unknown or already placed; a placed generator lends its mob,
            // otherwise the first registry key is taken, with the fixed fallback only when the
            // registry is empty.
            String mobId = (existing != null) ? existing.getMobId() : (plugin.getMobRegistry().getAll().isEmpty() ? "infernal_zombie" : plugin.getMobRegistry().getAll().keySet().iterator().next());
            String newGenId = genId;
            int count = 1;
            // Appends _2, _3 and so on until the id is free or belongs to an unplaced generator;
            // with gen and gen_2 both placed, count reaches 3 and the id becomes gen_3.
            while (plugin.getGeneratorManager().getGenerator(newGenId) != null && plugin.getGeneratorManager().getGenerator(newGenId).getLocation() != null) {
                count++;
                newGenId = genId + "_" + count;
            }
            GeneratorDefinition newDef = plugin.getGeneratorManager().createGenerator(newGenId, mobId, placeLoc);
            // A copy of an already placed generator inherits its level range and interval, which
            // needs a second save after createGenerator.
            if (existing != null) {
                newDef.setMinLevel(existing.getMinLevel());
                newDef.setMaxLevel(existing.getMaxLevel());
                newDef.setIntervalSeconds(existing.getIntervalSeconds());
                plugin.getGeneratorManager().saveGenerator(newDef);
            }
            plugin.getMessageManager().sendWithPrefix(player, "generator.installed", Map.of("id", newGenId));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        Location blockLoc = block.getLocation();

        // Iterates a copy so that removeGenerator inside the loop cannot disturb the collection
        // returned by getAll.
        for (GeneratorDefinition def : new ArrayList<>(plugin.getGeneratorManager().getAll().values())) {
            Location genLoc = def.getLocation();
            // Matches on world and whole block coordinates only, ignoring fractional positions
            // inside the block.
            if (genLoc != null && genLoc.getWorld() != null && genLoc.getWorld().equals(blockLoc.getWorld()) &&
                    genLoc.getBlockX() == blockLoc.getBlockX() &&
                    genLoc.getBlockY() == blockLoc.getBlockY() &&
                    genLoc.getBlockZ() == blockLoc.getBlockZ()) {

                plugin.getGeneratorManager().removeGenerator(def.getId());
                // Stops the block's normal drops so the generator item below is the only thing
                // dropped.
                event.setDropItems(false);

                ItemStack genItem = plugin.getGeneratorManager().createGeneratorItem(def.getId());
                // Location.add changes blockLoc itself, moving the drop to the block's centre;
                // blockLoc is not used again afterwards.
                blockLoc.getWorld().dropItemNaturally(blockLoc.add(0.5, 0.5, 0.5), genItem);

                Player player = event.getPlayer();
                plugin.getMessageManager().sendWithPrefix(player, "generator.removed", Map.of("id", def.getId()));
                break;
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockExplode(BlockExplodeEvent event) {
        handleExplode(event.blockList());
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onEntityExplode(EntityExplodeEvent event) {
        handleExplode(event.blockList());
    }

    private void handleExplode(List<Block> blocks) {
        // Explosions are not cancelled; every listed block that holds a generator is still
        // destroyed, but its generator is removed and returned as an item.
        if (blocks == null || blocks.isEmpty()) return;
        
        for (Block block : blocks) {
            Location blockLoc = block.getLocation();
            for (GeneratorDefinition def : new ArrayList<>(plugin.getGeneratorManager().getAll().values())) {
                Location genLoc = def.getLocation();
                if (genLoc != null && genLoc.getWorld() != null && genLoc.getWorld().equals(blockLoc.getWorld()) &&
                        genLoc.getBlockX() == blockLoc.getBlockX() &&
                        genLoc.getBlockY() == blockLoc.getBlockY() &&
                        genLoc.getBlockZ() == blockLoc.getBlockZ()) {

                    plugin.getGeneratorManager().removeGenerator(def.getId());
                    ItemStack genItem = plugin.getGeneratorManager().createGeneratorItem(def.getId());
                    blockLoc.getWorld().dropItemNaturally(blockLoc.add(0.5, 0.5, 0.5), genItem);
                    // Stops at the first generator found at this block, so at most one is removed
                    // per exploded block.
                    break;
                }
            }
        }
    }
}
