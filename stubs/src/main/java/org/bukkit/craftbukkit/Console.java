// Stand-in server part, not in Paper: the console lines, each performed as the host would (see the README for the list).
package org.bukkit.craftbukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import com.ticxo.modelengine.api.ModelEngineAPI;
import com.ticxo.modelengine.api.model.ModeledEntity;

import dev.lone.itemsadder.api.CustomStack;

import io.th0rgal.oraxen.api.OraxenItems;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bralevan.axohologram.AxoHologram;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.TextDisplay;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Console {
    private final Server server;

    public Console(Server server) { this.server = server; }

    /** Performs one console line (a completion keeps its trailing space); a mistake in the line is printed, not thrown. */
    public void perform(String line) {
        String[] a = line.trim().split("\\s+");
        if (a[0].isEmpty()) return;
        try {
            run(a, line.stripLeading());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("[console] cannot do '" + line.trim() + "': " + e.getMessage());
        }
    }

    private void run(String[] a, String line) {
        World world = server.getWorld();
        switch (a[0]) {
            case "as" -> server.runCommand(player(a[1]), rest(line, 2).strip());
            case "complete" -> server.print("[complete] " + server.complete(player(a[1]), rest(line, 2)));
            case "join" -> server.join(a[1], a.length > 2 ? Locale.forLanguageTag(a[2].replace('_', '-')) : Locale.US);
            case "quit" -> server.quit(player(a[1]));
            case "deop" -> player(a[1]).setOp(false);
            case "tp" -> player(a[1]).teleport(location(a, 2));
            case "tpe" -> entity(a[1]).teleport(location(a, 2));
            case "give" -> player(a[1]).getInventory().addItem(item(a, 2));
            case "hold" -> player(a[1]).getInventory().setItemInMainHand(item(a, 2));
            case "cursor" -> player(a[1]).setItemOnCursor(item(a, 2));
            case "hit" -> living(a[2]).damage(Double.parseDouble(a[3]), player(a[1]));
            case "hurt" -> player(a[2]).damage(Double.parseDouble(a[3]), entity(a[1]));
            case "interact" -> Bukkit.getPluginManager().callEvent(new PlayerInteractEntityEvent(player(a[1]), entity(a[2])));
            // Every spawn uses the NATURAL reason, whatever would have caused it in the game.
            case "spawn" -> world.spawnEntity(location(a, 2), EntityType.valueOf(a[1].toUpperCase(Locale.ROOT)), CreatureSpawnEvent.SpawnReason.NATURAL);
            case "place" -> place(player(a[1]), location(a, 2).getBlock());
            case "break" -> breakBlock(player(a[1]), location(a, 2).getBlock());
            case "explode" -> explode(location(a, 1), Double.parseDouble(a[4]));
            case "click" -> click(player(a[1]), Integer.parseInt(a[2]), a.length > 3 ? a[3] : "left");
            case "drag" -> drag(player(a[1]), Arrays.stream(a, 2, a.length).map(Integer::valueOf).collect(Collectors.toCollection(LinkedHashSet::new)));
            case "close" -> player(a[1]).closeInventory();
            case "chat" -> chat(player(a[1]), rest(line, 2).strip());
            case "unload" -> world.unloadChunk(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "load" -> world.getChunkAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
            case "time" -> world.setTime(Long.parseLong(a[1]));
            case "storm" -> world.setStorm(a[1].equals("on"));
            case "tick" -> server.tick(Integer.parseInt(a[1]));
            case "item" -> registerItem(a[1], a[2], material(a[3]));
            case "papi" -> server.print("[papi] " + PlaceholderAPI.setPlaceholders(player(a[1]), rest(line, 2).strip()));
            case "entities" -> world.getEntities().forEach(e -> server.print(describe(e)));
            case "look" -> look(player(a[1]));
            case "bars" -> player(a[1]).getShownBossBars().forEach(b -> server.print("[bar] " + server.plain(b.name())
                    + " " + Math.round(b.progress() * 100) + "% " + b.color() + " " + b.overlay()));
            case "holograms" -> AxoHologram.getHolograms().values().forEach(h -> server.print("[hologram] " + h.id()
                    + " at " + h.location() + " " + h.lines()));
            case "reload" -> server.reload();
            case "stop" -> server.stop();
            default -> server.runCommand(server.getConsoleSender(), line.strip());
        }
    }

    private static String rest(String line, int words) { return line.split("\\s+", words + 1)[words]; }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no player " + name + " online");
        return player;
    }

    private Entity entity(String number) {
        Entity entity = server.getEntityById(Integer.parseInt(number));
        if (entity == null) throw new IllegalArgumentException("no entity #" + number);
        return entity;
    }

    private LivingEntity living(String number) {
        if (entity(number) instanceof LivingEntity living) return living;
        throw new IllegalArgumentException("#" + number + " is not alive");
    }

    private Location location(String[] a, int from) {
        return new Location(server.getWorld(), Double.parseDouble(a[from]), Double.parseDouble(a[from + 1]), Double.parseDouble(a[from + 2]));
    }

    private static Material material(String name) { return Material.valueOf(name.toUpperCase(Locale.ROOT)); }

    private static ItemStack item(String[] a, int from) {
        return new ItemStack(material(a[from]), a.length > from + 1 ? Integer.parseInt(a[from + 1]) : 1);
    }

    private void registerItem(String plugin, String id, Material material) {
        if (!Bukkit.getPluginManager().isPluginEnabled(plugin)) throw new IllegalArgumentException(plugin + " is not installed");
        switch (plugin) {
            case "ItemsAdder" -> CustomStack.register(id, material);
            case "Oraxen" -> OraxenItems.register(id, material);
            default -> throw new IllegalArgumentException("items come from ItemsAdder or Oraxen");
        }
    }

    /** BlockPlaceEvent with the held item, which the block takes; one item is used unless cancelled. */
    private void place(Player player, Block block) {
        ItemStack hand = player.getInventory().getItemInMainHand();
        if (hand.isEmpty() || !hand.getType().isBlock()) throw new IllegalArgumentException(player.getName() + " holds no block");
        Material before = block.getType();
        block.setType(hand.getType());
        BlockPlaceEvent event = new BlockPlaceEvent(block, hand.clone(), player);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
        } else {
            hand.setAmount(hand.getAmount() - 1);
            player.getInventory().setItemInMainHand(hand);
        }
    }

    private void breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        Material type = block.getType();
        block.setType(Material.AIR);
        // Unlike Minecraft, drops ignore the tool and the block's loot table: any solid block
        // other than a spawner drops one of itself, so stone gives stone even when broken by hand,
        // and a non-solid block drops nothing.
        if (event.isDropItems() && type.isSolid() && type != Material.SPAWNER) {
            block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(type));
        }
    }

    /** EntityExplodeEvent (a TNT entity) with the blocks in the radius, which go unless cancelled. */
    private void explode(Location center, double radius) {
        List<Block> blocks = new ArrayList<>();
        int r = (int) Math.ceil(radius);
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            Block block = center.getWorld().getBlockAt(center.getBlockX() + x, center.getBlockY() + y, center.getBlockZ() + z);
            // Blocks are chosen by distance alone: any non-air block within the sphere except
            // bedrock is listed, with no blast resistance, so obsidian goes too, unlike in a
            // Minecraft explosion.
            if (x * x + y * y + z * z <= radius * radius && !block.getType().isAir() && block.getType() != Material.BEDROCK) blocks.add(block);
        }
        server.print("[explosion] radius " + radius + " at " + center);
        EntityExplodeEvent event = new EntityExplodeEvent(new Entity(center.getWorld(), EntityType.TNT, center), center, blocks);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) event.blockList().forEach(b -> b.setType(Material.AIR));
    }

    private InventoryView openView(Player player) {
        if (!player.hasOpenInventory()) throw new IllegalArgumentException(player.getName() + " has no inventory open");
        return player.getOpenInventory();
    }

    /** InventoryClickEvent; unless cancelled, the click moves items as Minecraft does. */
    private void click(Player player, int rawSlot, String kind) {
        InventoryView view = openView(player);
        if (view.getInventory(rawSlot) == null) throw new IllegalArgumentException("no slot " + rawSlot);
        ClickType type = switch (kind) {
            case "right" -> ClickType.RIGHT;
            case "shift" -> ClickType.SHIFT_LEFT;
            default -> ClickType.LEFT;
        };
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || player.getOpenInventory() != view) return;
        ItemStack current = view.getItem(rawSlot), cursor = player.getItemOnCursor();
        if (type.isShiftClick()) {
            if (current == null) return;
            org.bukkit.inventory.Inventory other = view.getInventory(rawSlot) == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            ItemStack left = other.addItem(current).get(0);
            view.setItem(rawSlot, left);
        } else if (cursor.isEmpty()) {
            if (current == null) return;
            int taken = type == ClickType.RIGHT ? (current.getAmount() + 1) / 2 : current.getAmount();
            ItemStack picked = current.clone();
            picked.setAmount(taken);
            current.setAmount(current.getAmount() - taken);
            view.setItem(rawSlot, current);
            player.setItemOnCursor(picked);
        } else if (current == null || current.isSimilar(cursor)) {
            int have = current == null ? 0 : current.getAmount();
            int moved = Math.min(type == ClickType.RIGHT ? 1 : cursor.getAmount(), cursor.getMaxStackSize() - have);
            ItemStack placed = cursor.clone();
            placed.setAmount(have + moved);
            view.setItem(rawSlot, placed);
            cursor.setAmount(cursor.getAmount() - moved);
            player.setItemOnCursor(cursor);
        } else {
            view.setItem(rawSlot, cursor);
            player.setItemOnCursor(current);
        }
    }

    /** InventoryDragEvent; unless cancelled, the cursor is shared evenly over the slots that are empty or hold the same item. */
    private void drag(Player player, Set<Integer> rawSlots) {
        InventoryView view = openView(player);
        ItemStack cursor = player.getItemOnCursor();
        if (cursor.isEmpty()) throw new IllegalArgumentException(player.getName() + " has nothing on the cursor");
        InventoryDragEvent event = new InventoryDragEvent(view, rawSlots);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || player.getOpenInventory() != view) return;
        // Only a left-drag is performed: 10 items over 3 slots gives a share of 3, puts 3 in each
        // slot and leaves 1 on the cursor; Minecraft's right-drag, one item per slot, has no form
        // here.
        int share = Math.max(1, cursor.getAmount() / rawSlots.size());
        for (int slot : rawSlots) {
            ItemStack current = view.getItem(slot);
            if (cursor.getAmount() <= 0 || (current != null && !current.isSimilar(cursor))) continue;
            int moved = Math.min(share, cursor.getMaxStackSize() - (current == null ? 0 : current.getAmount()));
            ItemStack placed = cursor.clone();
            placed.setAmount((current == null ? 0 : current.getAmount()) + moved);
            view.setItem(slot, placed);
            cursor.setAmount(cursor.getAmount() - moved);
        }
        player.setItemOnCursor(cursor);
    }

    private void chat(Player player, String text) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
        Bukkit.getPluginManager().callEvent(event);
        // Only the event's message is used: the line always reads "<name> message", whereas Bukkit
        // builds it from the event's format and sends it to the event's recipients.
        if (!event.isCancelled()) server.sendMessage(net.kyori.adventure.text.Component.text("<" + player.getName() + "> " + event.getMessage()));
    }

    private void look(Player player) {
        InventoryView view = player.getOpenInventory();
        server.print("[look] " + player.getName() + (player.hasOpenInventory() ? " has '" + server.plain(view.title()) + "' open" : " has no inventory open")
                + ", cursor " + (player.getItemOnCursor().isEmpty() ? "empty" : player.getItemOnCursor()));
        for (int raw = 0; raw < view.countSlots(); raw++) {
            ItemStack item = view.getItem(raw);
            if (item == null) continue;
            String lore = item.getItemMeta().hasLore() ? " lore=" + item.getItemMeta().lore().stream().map(server::plain).toList() : "";
            server.print("[slot " + raw + "] " + item + lore);
        }
    }

    private String describe(Entity e) {
        StringBuilder sb = new StringBuilder("[entity #" + e.getEntityId() + "] " + e.getType() + " at " + e.getLocation());
        if (e.customName() != null) sb.append(" name='").append(server.plain(e.customName())).append("'").append(e.isCustomNameVisible() ? "" : " (hidden)");
        if (e instanceof LivingEntity l) {
            sb.append(" health=").append(l.getHealth()).append("/").append(l.getAttribute(Attribute.MAX_HEALTH).getValue())
                    .append(" damage=").append(l.getAttribute(Attribute.ATTACK_DAMAGE).getValue());
            if (!l.getEquipment().getItems().isEmpty()) sb.append(" equipment=").append(l.getEquipment().getItems());
            if (!l.getActivePotionEffects().isEmpty()) sb.append(" effects=").append(l.getActivePotionEffects());
        }
        if (e instanceof TextDisplay td) sb.append(" text='").append(server.plain(td.text())).append("'");
        if (e instanceof Item item) sb.append(" item=").append(item.getItemStack());
        if (e instanceof org.bukkit.entity.ExperienceOrb orb) sb.append(" xp=").append(orb.getExperience());
        if (!e.getPersistentDataContainer().isEmpty()) sb.append(" pdc=").append(e.getPersistentDataContainer());
        if (!e.getPassengers().isEmpty()) sb.append(" passengers=").append(e.getPassengers().stream().map(p -> "#" + p.getEntityId()).toList());
        ModeledEntity modeled = ModelEngineAPI.getModeledEntity(e);
        if (modeled != null && !modeled.getModels().isEmpty()) sb.append(" model=").append(modeled.getModels().keySet());
        return sb.toString();
    }
}
