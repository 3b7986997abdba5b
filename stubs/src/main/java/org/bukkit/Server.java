// Stand-in for Bukkit's Server (Paper API), written for AxoMobs' calls: the stand-in host that loads the plugin, ticks its world and runs commands.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.StandInPlugin;
import org.bukkit.craftbukkit.StandIns;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityRemoveEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server implements Audience {
    private final File folder;
    private final PrintStream out;
    private final List<String> output = new ArrayList<>();
    private final World world = new World("world");
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final PluginManager pluginManager = new PluginManager();
    private final GlobalRegionScheduler globalScheduler = new GlobalRegionScheduler();
    private final RegionScheduler regionScheduler = new RegionScheduler(globalScheduler);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<UUID, Entity> entities = new HashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    private CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private JavaPlugin plugin;
    private int currentTick;

    /** A server with its folder (the plugin's data goes under plugins/NAME) and the stand-in plugins to install. */
    public Server(File folder, PrintStream out, Collection<String> standInPlugins) {
        this.folder = folder;
        this.out = out;
        Bukkit.setServer(this);
        StandIns.reset();
        for (String name : standInPlugins) {
            if (!StandIns.install(name)) throw new IllegalArgumentException("No stand-in plugin named " + name + "; there are " + StandIns.NAMES);
            pluginManager.addPlugin(new StandInPlugin(name));
        }
    }

    // ---- the API ----

    public PluginManager getPluginManager() { return pluginManager; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    /**
     * A new list on each call, so it does not follow later joins and quits as the live view Bukkit
     * returns does.
     */
    public Collection<? extends Player> getOnlinePlayers() { return new ArrayList<>(players.values()); }
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) return exact;
        String prefix = name.toLowerCase(Locale.ROOT);
        // Prefix matches go in join order here, while Bukkit picks the name closest in length to
        // the prefix: with Alexander then Alex online, al gives Alexander here and Alex on Bukkit.
        return players.entrySet().stream().filter(e -> e.getKey().startsWith(prefix)).map(Map.Entry::getValue).findFirst().orElse(null);
    }

    public Entity getEntity(UUID uuid) { return entities.get(uuid); }
    public List<World> getWorlds() { return List.of(world); }
    /**
     * Exact, case-sensitive match, so World gives null here, while Bukkit looks world names up
     * without regard to case.
     */
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }
    public GlobalRegionScheduler getGlobalRegionScheduler() { return globalScheduler; }
    public RegionScheduler getRegionScheduler() { return regionScheduler; }
    /**
     * True on any thread here; Paper answers true only on the thread that owns the location's
     * region.
     */
    public boolean isOwnedByCurrentRegion(Location location) { return true; }
    public int getCurrentTick() { return currentTick; }

    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        if (size < 9 || size > 54 || size % 9 != 0) throw new IllegalArgumentException("Chest inventories must have a size that is a multiple of 9, between 9 and 54 slots");
        return new Inventory(owner, size, title);
    }

    /** A message to everyone: each player and the console. */
    @Override
    public void sendMessage(Component message) {
        for (Player player : players.values()) player.getReceivedMessages().add(message);
        print("[to all] " + plain(message));
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (sender == console) print("[dispatch] " + commandLine);
        return runCommand(sender, commandLine);
    }

    // ---- the host ----

    public World getWorld() { return world; }
    public File getFolder() { return folder; }
    public JavaPlugin getPlugin() { return plugin; }
    public List<String> getOutput() { return output; }
    public String plain(Component component) { return component == null ? "" : PlainTextComponentSerializer.plainText().serialize(component); }

    public void print(String line) {
        output.add(line);
        out.println(line);
    }

    /** Keeps the lookups of loaded entities by UUID and by number. */
    public void trackEntity(Entity entity, boolean loaded) {
        if (loaded) {
            entities.put(entity.getUniqueId(), entity);
            entitiesById.put(entity.getEntityId(), entity);
        } else {
            entities.remove(entity.getUniqueId());
            entitiesById.remove(entity.getEntityId());
        }
    }

    public Entity getEntityById(int id) { return entitiesById.get(id); }

    /** Reads plugin.yml from the classpath, creates the main class, enables it and fires the COMMANDS event. */
    public JavaPlugin loadPlugin() throws Exception {
        YamlConfiguration description;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        PluginMeta meta = new PluginMeta(description.getString("name"), description.getString("version"), description.getString("main"));
        plugin = (JavaPlugin) Class.forName(meta.getMainClass()).getDeclaredConstructor().newInstance();
        plugin.init(this, meta, new File(folder, "plugins/" + meta.getName()));
        pluginManager.addPlugin(plugin);
        enablePlugin();
        return plugin;
    }

    private void enablePlugin() {
        print("[server] Enabling " + plugin.getName() + " v" + plugin.getPluginMeta().getVersion());
        try {
            plugin.setEnabled(true);
        } catch (Throwable e) {
            plugin.getLogger().log(java.util.logging.Level.SEVERE, "Error occurred while enabling " + plugin.getName(), e);
            e.printStackTrace(out);
            disablePlugin();
            return;
        }
        dispatcher = new CommandDispatcher<>();
        Commands registrar = () -> dispatcher;
        ReloadableRegistrarEvent<Commands> event = () -> registrar;
        plugin.getLifecycleManager().fire(LifecycleEvents.COMMANDS, event);
    }

    private void disablePlugin() {
        if (plugin == null || !plugin.isEnabled()) return;
        print("[server] Disabling " + plugin.getName());
        try {
            plugin.setEnabled(false);
        } catch (Throwable e) {
            plugin.getLogger().log(java.util.logging.Level.SEVERE, "Error occurred while disabling " + plugin.getName(), e);
        }
        pluginManager.unregisterAll(plugin);
        globalScheduler.cancelTasks(plugin);
        for (Entity entity : world.getEntities()) entity.getScheduler().queue().cancelTasks(plugin);
        dispatcher = new CommandDispatcher<>();
    }

    /** Disables and enables the plugin again. */
    public void reload() {
        disablePlugin();
        enablePlugin();
    }

    public void stop() {
        disablePlugin();
        print("[server] Stopped");
    }

    /** One tick: the global and region tasks, then the world (time, each entity's tasks and motion). */
    public void tick() {
        currentTick++;
        globalScheduler.tick(currentTick);
        world.tick(currentTick);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    public Player join(String name, Locale locale) {
        if (getPlayerExact(name) != null) throw new IllegalArgumentException(name + " is already online");
        Player player = new Player(world, name, locale);
        world.addEntity(player, CreatureSpawnEvent.SpawnReason.DEFAULT);
        players.put(name.toLowerCase(Locale.ROOT), player);
        print("[server] " + name + " joined (" + locale + ")");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        player.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        world.removeEntity(player, EntityRemoveEvent.Cause.PLAYER_QUIT);
        print("[server] " + player.getName() + " left");
    }

    /** Runs a typed command line for the sender through the dispatcher; errors go back to the sender. */
    public boolean runCommand(CommandSender sender, String commandLine) {
        String line = commandLine.startsWith("/") ? commandLine.substring(1) : commandLine;
        CommandSourceStack source = () -> sender;
        if (dispatcher.getRoot().getChild(line.split(" ", 2)[0]) == null) {
            sender.sendMessage(Component.text("Unknown command. Type \"/help\" for help."));
            return false;
        }
        try {
            dispatcher.execute(line, source);
            return true;
        } catch (CommandSyntaxException e) {
            sender.sendMessage(Component.text(e.getMessage() + ": " + line));
        } catch (RuntimeException e) {
            sender.sendMessage(Component.text("An unexpected error occurred trying to execute that command"));
            print("[server] Command '" + line + "' threw " + e);
        }
        return false;
    }

    /** The suggestions a tab completion of the text gives the sender. */
    public List<String> complete(CommandSender sender, String text) {
        String line = text.startsWith("/") ? text.substring(1) : text;
        CommandSourceStack source = () -> sender;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, source)).join().getList().stream().map(Suggestion::getText).toList();
    }
}
