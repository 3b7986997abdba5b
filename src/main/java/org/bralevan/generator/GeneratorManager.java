/*
 * Loads generator definitions from YAML files in the data folder and runs one GeneratorTask for
 * each enabled definition. It also feeds player positions and generated-mob removals to the task
 * that owns them. loadAll clears definitions and stops tasks before reading files, then starts
 * everything, and startGenerator always stops any task under the same id first. Four concurrent
 * maps hold the shared state: definitions by id, running tasks by id, mob UUID to owning task, and
 * player UUID to a repeating presence task. shutdown stops every generator and cancels every
 * presence task.
 */
package org.bralevan.generator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bralevan.AxoMobs;
import org.bralevan.mob.MobInstance;
import org.bralevan.util.Keys;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Manages mob generator definitions loaded from YAML files in the plugin's generators folder.
 *
 * Features:
 * - Loads all .yml files in the generators folder
 * - Keeps unmodified bundled examples inactive unless enabled explicitly
 * - Delegates task running to GeneratorTask instances
 * - Supports per-generator hologram display
 */
public class GeneratorManager implements Listener {

    private final AxoMobs plugin;
    /**
     * Holds definitions keyed by id, disabled ones included; filled by loadAll and
     * createGenerator.
     */
    private final Map<String, GeneratorDefinition> generators = new ConcurrentHashMap<>();
    /**
     * Holds running tasks keyed by generator id; only enabled definitions whose location has a
     * world get an entry.
     */
    private final Map<String, GeneratorTask> activeTasks = new ConcurrentHashMap<>();
    /**
     * Reverse index from a generated mob's entity UUID to its task, so onGeneratedMobRemoved can
     * reach the right task without scanning all tasks.
     */
    private final Map<java.util.UUID, GeneratorTask> generatedMobTasks = new ConcurrentHashMap<>();
    /**
     * Holds at most one presence timer per player, because startPlayerPresenceTracking cancels and
     * replaces any earlier timer.
     */
    private final Map<java.util.UUID, TaskUtil.CancelableTask> playerPresenceTasks = new ConcurrentHashMap<>();

    public GeneratorManager(AxoMobs plugin) {
        this.plugin = plugin;
    }

    /**
     * Stops running generators, then loads and starts all generator definitions.
     */
    public void loadAll() {
        // Definitions are cleared first, so ids whose files were deleted disappear on reload.
        // stopAll also empties the mob index, which startGenerator rebuilds from the mob tracker.
        generators.clear();
        stopAll();

        File dir = new File(plugin.getDataFolder(), "generators");
        if (!dir.exists()) dir.mkdirs();

        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        // listFiles returns null if the folder is not a readable directory, for example when
        // mkdirs failed; returning here skips the count log and startAll.
        if (files == null) return;

        for (File file : files) {
            try {
                YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                GeneratorDefinition def = GeneratorDefinition.fromConfig(yaml, plugin.getLogger());
                if (def != null) {
                    // Only an absent enabled key triggers the example check, so an explicit value,
                    // true or false, is kept. An untouched example.yml without the key ends up
                    // disabled.
                    if (!yaml.contains("enabled") && isUnmodifiedBundledExample(file, yaml)) {
                        def.setEnabled(false);
                        plugin.getLogger().info("Bundled example generator '" + def.getId()
                                + "' is inactive by default. Set enabled: true in " + file.getName()
                                + " to start it.");
                    }
                    // When two files declare the same id, the one listed later overwrites the
                    // earlier, and File.listFiles guarantees no order.
                    generators.put(def.getId(), def);
                }
            } catch (Exception e) {
                plugin.getLogger().severe("Could not load generator: " + file.getName() + ": " + e.getMessage());
            }
        }

        plugin.getLogger().info("Loaded " + generators.size() + " generators.");
        startAll();
    }

    /**
     * Starts all generators.
     */
    public void startAll() {
        for (GeneratorDefinition def : generators.values()) {
            startGenerator(def);
        }
    }

    /**
     * Starts the given generator, restarting it if it is already running.
     */
    public void startGenerator(GeneratorDefinition def) {
        if (def == null || def.getId() == null) return;

        // Stopping first turns this into a restart and drops this id's entries from the mob index;
        // for a disabled definition this stop is the whole effect.
        stopGenerator(def.getId()); // Ensure not already running
        if (!def.isEnabled()) return;

        if (def.getLocation() == null || def.getLocation().getWorld() == null) {
            plugin.getLogger().warning("Generator " + def.getId() + " has invalid location, skipping.");
            return;
        }

        GeneratorTask task = new GeneratorTask(plugin, def);
        // Re-adopts mobs the tracker already links to this generator id, so the new task counts
        // them and their removal reaches it.
        for (MobInstance instance : plugin.getMobTracker().getAll()) {
            if (def.getId().equals(instance.getGeneratorId())) trackGeneratedMob(instance, task);
        }
        // The task is started before it is registered, so presence updates reach it only after
        // this put.
        task.start();
        activeTasks.put(def.getId(), task);
    }

    @org.bukkit.event.EventHandler
    public void onPlayerJoin(org.bukkit.event.player.PlayerJoinEvent event) {
        startPlayerPresenceTracking(event.getPlayer());
    }

    @org.bukkit.event.EventHandler
    public void onPlayerQuit(org.bukkit.event.player.PlayerQuitEvent event) {
        // On quit the presence timer is cancelled and every active task is told to forget the
        // player.
        java.util.UUID playerUuid = event.getPlayer().getUniqueId();
        TaskUtil.CancelableTask task = playerPresenceTasks.remove(playerUuid);
        if (task != null) {
            task.cancel();
        }
        for (GeneratorTask generatorTask : activeTasks.values()) {
            generatorTask.removePlayer(playerUuid);
        }
    }

    /**
     * Covers players already online, whom onPlayerJoin never saw.
     */
    public void startPlayerPresenceTracking() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            startPlayerPresenceTracking(player);
        }
    }

    private void startPlayerPresenceTracking(Player player) {
        java.util.UUID playerUuid = player.getUniqueId();
        // Cancelling the earlier timer ensures a rejoining player never has two running.
        TaskUtil.CancelableTask oldTask = playerPresenceTasks.remove(playerUuid);
        if (oldTask != null) {
            oldTask.cancel();
        }

        // Each run reads the live activeTasks map, so generators started after this timer still
        // receive this player's location without re-registration.
        TaskUtil.CancelableTask task = TaskUtil.runEntityTaskTimer(plugin, player, () -> {
            Location location = player.getLocation();
            for (GeneratorTask generatorTask : activeTasks.values()) {
                generatorTask.updatePlayerPresence(playerUuid, location);
            }
        }, 1L, 20L);

        // If no task could be scheduled, nothing is stored and the player goes untracked.
        if (task != null) {
            playerPresenceTasks.put(playerUuid, task);
        }
    }

    private boolean isUnmodifiedBundledExample(File file, YamlConfiguration yaml) {
        // Only these two file names map to bundled resources; any other file is never treated as
        // an example.
        String resourcePath = switch (file.getName()) {
            case "example.yml" -> "generators/example.yml";
            case "example_wave_dungeon.yml" -> "generators/example_wave_dungeon.yml";
            default -> null;
        };
        if (resourcePath == null) return false;

        try (InputStream input = plugin.getResource(resourcePath)) {
            if (input == null) return false;
            YamlConfiguration bundled = YamlConfiguration.loadConfiguration(
                    new InputStreamReader(input, StandardCharsets.UTF_8)
            );
            // The enabled key is dropped from the bundled copy so it can match a user file that
            // lacks it. Comparing re-serialized text means formatting differences are ignored, but
            // any changed value makes the file count as modified.
            bundled.set("enabled", null);
            return bundled.saveToString().equals(yaml.saveToString());
        } catch (IOException e) {
            plugin.getLogger().warning("Could not compare bundled generator example " + file.getName()
                    + ": " + e.getMessage());
            // A read failure counts as modified, so the generator keeps the enabled state it was
            // loaded with.
            return false;
        }
    }

    /**
     * Stops all active generator tasks.
     */
    public void stopAll() {
        for (GeneratorTask task : activeTasks.values()) {
            task.stop();
        }
        activeTasks.clear();
        // Only the index is cleared; the mobs themselves stay in the mob tracker.
        generatedMobTasks.clear();
    }

    /**
     * Stops a specific generator by ID.
     */
    public void stopGenerator(String id) {
        GeneratorTask task = activeTasks.remove(id);
        if (task != null) task.stop();
        // Entries are matched by identity with the removed task. When no task ran, task is null
        // and nothing matches, since a ConcurrentHashMap never holds null values.
        generatedMobTasks.entrySet().removeIf(entry -> entry.getValue() == task);
    }

    /**
     * Creates a new generator definition and saves it to disk.
     */
    public GeneratorDefinition createGenerator(String id, String mobId, Location location) {
        // New generators use a 300-second interval, a spawn radius of 5, and a three-line hologram
        // with %mob_name% and %time% placeholders.
        GeneratorDefinition def = new GeneratorDefinition();
        def.setId(id);
        def.setMobId(mobId);
        def.setLocation(location);
        def.setIntervalSeconds(300);
        def.setSpawnRadius(5);
        def.setHologramEnabled(true);
        def.setHologramLines(List.of(
            "<dark_red><bold>%mob_name%",
            "<gray>⏱ Próximo spawn:",
            "<red>%time%"
        ));

        // An existing id is overwritten here, and startGenerator then restarts its task with the
        // new definition.
        generators.put(id, def);
        saveGenerator(def);
        startGenerator(def);
        return def;
    }

    /**
     * Removes a generator and its YAML file.
     */
    public boolean removeGenerator(String id) {
        GeneratorDefinition def = generators.remove(id);
        if (def == null) return false;

        stopGenerator(id);

        // The path comes from the id, not from the loaded file's name, so a file whose name
        // differs from its id is left on disk.
        File file = new File(plugin.getDataFolder(), "generators/" + id + ".yml");
        if (file.exists()) file.delete();

        return true;
    }

    /**
     * Saves a generator definition to its YAML file.
     */
    public void saveGenerator(GeneratorDefinition def) {
        File file = new File(plugin.getDataFolder(), "generators/" + def.getId() + ".yml");
        // The existing file is loaded first so that keys saveToConfig does not write are kept.
        YamlConfiguration yaml = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        def.saveToConfig(yaml);
        try {
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save generator " + def.getId() + ": " + e.getMessage());
        }
    }

    public GeneratorDefinition getGenerator(String id) {
        return generators.get(id);
    }

    public Map<String, GeneratorDefinition> getAll() {
        // Returns a read-only view that still reflects later loads and removals.
        return Collections.unmodifiableMap(generators);
    }

    public Map<String, GeneratorTask> getGenerators() {
        // Unlike getActiveTasks, this returns the live map itself, so callers can change it.
        return activeTasks;
    }

    public Map<String, GeneratorTask> getActiveTasks() {
        return Collections.unmodifiableMap(activeTasks);
    }

    public void trackGeneratedMob(java.util.UUID mobUuid, GeneratorTask generatorTask) {
        generatedMobTasks.put(mobUuid, generatorTask);
    }

    public void trackGeneratedMob(MobInstance instance, GeneratorTask generatorTask) {
        // The instance gets the generator id, the UUID is indexed, and then the task is told. The
        // entity tag is written through the entity's own scheduler.
        instance.setGeneratorId(generatorTask.getDefinition().getId());
        trackGeneratedMob(instance.getEntityUuid(), generatorTask);
        generatorTask.addGeneratedMob(instance.getEntityUuid());

        LivingEntity entity = instance.getEntity();
        if (entity != null) {
            TaskUtil.runEntityTask(plugin, entity, () -> entity.getPersistentDataContainer().set(
                    Keys.generator(),
                    PersistentDataType.STRING,
                    generatorTask.getDefinition().getId()
            ));
        }
    }

    public void onGeneratedMobRemoved(java.util.UUID mobUuid) {
        // remove makes each mob notify its task at most once; unknown UUIDs are ignored.
        GeneratorTask generatorTask = generatedMobTasks.remove(mobUuid);
        if (generatorTask != null) {
            generatorTask.onGeneratedMobRemoved(mobUuid);
        }
    }

    public void shutdown() {
        stopAll();
        for (TaskUtil.CancelableTask task : playerPresenceTasks.values()) {
            task.cancel();
        }
        playerPresenceTasks.clear();
    }

    public ItemStack createGeneratorItem(String id) {
        GeneratorDefinition def = getGenerator(id);
        // Falls back to the generator id when there is no definition or it has no mob id.
        String mobId = def != null && def.getMobId() != null ? def.getMobId() : id;
        
        ItemStack item = new ItemStack(Material.SPAWNER);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(TextUtil.parse("<gold><bold>Generador: <white>" + id));
            meta.lore(List.of(
                TextUtil.parse("<gray>Mob a generar: <yellow>" + mobId),
                TextUtil.parse("<gray>ID Generador: <white>" + id),
                TextUtil.parse("<yellow>Colócalo en el suelo para instalarlo")
            ));

            // Tags the spawner item with the generator id under Keys.generatorItem, so the item
            // can later be matched to its generator.
            meta.getPersistentDataContainer().set(
                Keys.generatorItem(), 
                PersistentDataType.STRING, 
                id
            );

            item.setItemMeta(meta);
        }
        return item;
    }

    public void reload() {
        // A reload is a full loadAll: every task is stopped and restarted, even for unchanged
        // files.
        loadAll();
    }
}
