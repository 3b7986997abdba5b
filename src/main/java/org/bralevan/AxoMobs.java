/*
 * Plugin entry point that builds every manager on enable in a fixed order, hands commands to
 * Paper's lifecycle API, registers listeners, starts the repeating tasks and finally processes
 * chunks that were already loaded. A static instance plus one getter per manager lets other
 * components reach the shared managers. reload makes existing managers reread their files without
 * rebuilding them. onDisable stops the tasks before clearing holograms, displays and tracked mobs.
 */
package org.bralevan;

import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import org.bralevan.api.AxoMobsAPI;
import org.bralevan.boss.BossBarManager;
import org.bralevan.boss.BossPhaseManager;
import org.bralevan.command.CommandManager;
import org.bralevan.config.ConfigManager;
import org.bralevan.config.MessageManager;
import org.bralevan.display.DisplayManager;
import org.bralevan.drop.DropProcessor;
import org.bralevan.equipment.EquipmentApplier;
import org.bralevan.generator.GeneratorManager;
import org.bralevan.hologram.AxoHologramProvider;
import org.bralevan.hologram.HologramManager;
import org.bralevan.hologram.TextDisplayHologramProvider;
import org.bralevan.integration.IntegrationManager;
import org.bralevan.listener.ChunkListener;
import org.bralevan.listener.GeneratorPlaceListener;
import org.bralevan.listener.MenuListener;
import org.bralevan.listener.MobAbilityListener;
import org.bralevan.listener.MobDamageListener;
import org.bralevan.listener.MobDeathListener;
import org.bralevan.listener.MobSpawnListener;
import org.bralevan.menu.MenuManager;
import org.bralevan.mob.AbilityExecutor;
import org.bralevan.mob.LeashTask;
import org.bralevan.mob.MobFactory;
import org.bralevan.mob.MobRegistry;
import org.bralevan.mob.MobTracker;
import org.bralevan.spawn.RandomSpawnManager;
import org.bralevan.util.Keys;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bralevan.util.WorldStateCache;
import org.bukkit.plugin.java.JavaPlugin;

public class AxoMobs extends JavaPlugin {

    /**
     * Holds this plugin only between the start of onEnable and the end of onDisable; getInstance
     * returns null outside that window.
     */
    private static AxoMobs instance;

    private ConfigManager configManager;
    private MessageManager messageManager;
    private MobRegistry mobRegistry;
    private MobTracker mobTracker;
    private MobFactory mobFactory;
    private DisplayManager displayManager;
    private BossBarManager bossBarManager;
    private BossPhaseManager bossPhaseManager;
    private DropProcessor dropProcessor;
    private AbilityExecutor abilityExecutor;
    private EquipmentApplier equipmentApplier;
    private RandomSpawnManager randomSpawnManager;
    private GeneratorManager generatorManager;
    private HologramManager hologramManager;
    private MenuManager menuManager;
    private IntegrationManager integrationManager;
    private CommandManager commandManager;
    private LeashTask leashTask;
    private WorldStateCache worldStateCache;

    @Override
    public void onEnable() {
        // Assigned before any manager is constructed, so getInstance already returns this plugin
        // while the rest of onEnable runs.
        instance = this;

        // Initialize NamespacedKeys
        Keys.init(this);

        // Save default resources (existing files are not overwritten)
        saveDefaultResources();

        // Initialize managers in dependency order
        this.configManager = new ConfigManager(this);
        // The world state cache is created and started right after the config manager, ahead of
        // every other manager.
        this.worldStateCache = new WorldStateCache(this);
        worldStateCache.start();
        this.messageManager = new MessageManager(this);
        this.mobRegistry = new MobRegistry(this);
        // Mob definitions are loaded here, before the factory, display, boss and drop managers are
        // created.
        mobRegistry.loadAll();
        this.mobTracker = new MobTracker();
        this.equipmentApplier = new EquipmentApplier(this);
        this.mobFactory = new MobFactory(this);
        this.displayManager = new DisplayManager(this);
        this.bossBarManager = new BossBarManager(this);
        this.bossPhaseManager = new BossPhaseManager(this);
        this.dropProcessor = new DropProcessor(this);
        this.abilityExecutor = new AbilityExecutor(this);
        this.randomSpawnManager = new RandomSpawnManager(this);

        // HologramManager: AxoHologram if available and not on Folia, TextDisplay fallback
        if (!TaskUtil.isFolia() && getServer().getPluginManager().getPlugin("AxoHologram") != null) {
            this.hologramManager = new HologramManager(new AxoHologramProvider());
            getLogger().info("AxoHologram integration enabled for generator holograms.");
        } else {
            this.hologramManager = new HologramManager(new TextDisplayHologramProvider(this));
            // Repeats the Folia and plugin checks only to decide whether to log; the provider was
            // already chosen above.
            if (TaskUtil.isFolia() && getServer().getPluginManager().getPlugin("AxoHologram") != null) {
                getLogger().info("Using built-in TextDisplay holograms on Folia because AxoHologram has no Folia contract.");
            }
        }

        // Generator & Menu
        this.generatorManager = new GeneratorManager(this);
        // Generator definitions are loaded after the hologram manager exists.
        generatorManager.loadAll();
        this.menuManager = new MenuManager(this);
        menuManager.loadAll();

        this.integrationManager = new IntegrationManager(this);
        integrationManager.detectIntegrations();

        // Commands (using Paper lifecycle API)
        this.commandManager = new CommandManager(this);
        // Registration is deferred. The lambda runs whenever Paper fires the COMMANDS lifecycle
        // event and passes its registrar to the command manager assigned on the line above.
        getLifecycleManager().registerEventHandler(
                LifecycleEvents.COMMANDS,
                event -> commandManager.register(event.registrar())
        );

        // Register listeners
        getServer().getPluginManager().registerEvents(new MobDamageListener(this), this);
        getServer().getPluginManager().registerEvents(new MobDeathListener(this), this);
        getServer().getPluginManager().registerEvents(new MobSpawnListener(this), this);
        // The boss bar and generator managers act as their own listeners, so the same instances
        // that start tasks below also receive events.
        getServer().getPluginManager().registerEvents(bossBarManager, this);
        getServer().getPluginManager().registerEvents(generatorManager, this);
        getServer().getPluginManager().registerEvents(new MenuListener(this), this);
        // Kept in a local variable so the same listener instance can replay already-loaded chunks
        // once everything else is running.
        ChunkListener chunkListener = new ChunkListener(this);
        getServer().getPluginManager().registerEvents(chunkListener, this);
        getServer().getPluginManager().registerEvents(new GeneratorPlaceListener(this), this);
        getServer().getPluginManager().registerEvents(new MobAbilityListener(this), this);

        // Initialize API
        AxoMobsAPI.init(this);

        // Start tasks
        displayManager.start();
        // Tasks start only after all listeners are registered and every manager has loaded its
        // data.
        bossBarManager.start();
        generatorManager.startPlayerPresenceTracking();
        randomSpawnManager.start();
        // The leash task is the last manager created; getLeashTask returns null until this point.
        leashTask = new LeashTask(this);
        leashTask.start();

        // Process chunks that were already loaded before the listeners were registered
        chunkListener.restoreAlreadyLoadedChunks();

        // Banner
        getServer().getConsoleSender().sendMessage(TextUtil.parse(
                "<light_purple>\n    _____                    _____        ___.           \n  /  _  \\ ___  _______     /     \\   ____\\_ |__   ______ \n /  /_\\  \\\\  \\/  /  _ \\   /  \\ /  \\ /  _ \\| __ \\ /  ___/ \n/    |    \\>    <  <_> ) /    Y    (  <_> ) \\_\\ \\\\___ \\  \n\\____|__  /__/\\_ \\____/  \\____|__  /\\____/|___  /____  > \n        \\/      \\/               \\/           \\/     \\/  \n<bold>La carga del plugin se realizo correctamente.</bold></light_purple>"
        ));
    }

    @Override
    public void onDisable() {
        // If onEnable threw part-way, the fields after the failure are still null, so each
        // shutdown step is guarded separately. Tasks and the spawner are stopped before holograms,
        // displays and tracked mobs are cleared.
        if (leashTask != null) leashTask.stop();
        if (worldStateCache != null) worldStateCache.stop();
        if (randomSpawnManager != null) randomSpawnManager.stop();
        if (generatorManager != null) generatorManager.shutdown();
        if (bossBarManager != null) bossBarManager.cleanup();
        if (displayManager != null) displayManager.cleanup();
        if (hologramManager != null) hologramManager.cleanup();
        if (mobTracker != null) mobTracker.clear();

        // Cleared only after cleanup, so the managers can still reach the plugin through
        // getInstance while shutting down.
        instance = null;
        getLogger().info("AxoMobs disabled.");
    }

    /**
     * Copies the bundled defaults into the plugin data folder. Each path must exist in the jar,
     * because Bukkit's saveResource throws IllegalArgumentException for a missing resource.
     */
    private void saveDefaultResources() {
        saveResource("config.yml", false);
        saveResource("lang/es_ES.yml", false);
        saveResource("lang/en_US.yml", false);

        // Default menus
        String[] menus = {"main.yml", "mobs.yml", "bosses.yml", "mob-editor.yml",
                "boss-editor.yml", "equipment.yml", "generators.yml", "confirm.yml"};
        // Each of the eight menu files is saved under the menus folder.
        for (String menu : menus) {
            saveResource("menus/" + menu, false);
        }

        // Default mob/boss examples
        saveResource("mobs/mobs/infernal_zombie.yml", false);
        // Example definitions are saved under mobs/mobs for regular mobs and mobs/bosses for
        // bosses.
        saveResource("mobs/mobs/elite_skeleton.yml", false);
        saveResource("mobs/bosses/undead_king.yml", false);

        // Default generator examples
        saveResource("generators/example.yml", false);
        saveResource("generators/example_wave_dungeon.yml", false);
    }

    /**
     * Reloads all configurations without restarting the plugin.
     */
    public void reload() {
        // Config is reloaded first, so the managers below reread their data against the new
        // settings.
        configManager.reload();
        // The spawn location cache is handed to TaskUtil's global task instead of being called
        // inline, so it may not have finished when the later steps run.
        TaskUtil.runGlobalTask(this, configManager::cacheWorldSpawnLocations);
        messageManager.reload();
        mobRegistry.loadAll();
        generatorManager.reload();
        menuManager.reload();
        // Only these managers reread their data. Listeners, running tasks, registered commands,
        // detected integrations and the hologram provider chosen at enable stay unchanged.
        randomSpawnManager.reload();
    }

    // ──────────────── Getters ────────────────

    public static AxoMobs getInstance() {
        return instance;
    }

    /**
     * Each getter returns its field as set during onEnable, so it returns null before enable or
     * after an enable that failed before that field was assigned.
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public MobRegistry getMobRegistry() {
        return mobRegistry;
    }

    public MobTracker getMobTracker() {
        return mobTracker;
    }

    public MobFactory getMobFactory() {
        return mobFactory;
    }

    public DisplayManager getDisplayManager() {
        return displayManager;
    }

    public BossBarManager getBossBarManager() {
        return bossBarManager;
    }

    public BossPhaseManager getBossPhaseManager() {
        return bossPhaseManager;
    }

    public DropProcessor getDropProcessor() {
        return dropProcessor;
    }

    public AbilityExecutor getAbilityExecutor() {
        return abilityExecutor;
    }

    public EquipmentApplier getEquipmentApplier() {
        return equipmentApplier;
    }

    public RandomSpawnManager getRandomSpawnManager() {
        return randomSpawnManager;
    }

    public GeneratorManager getGeneratorManager() {
        return generatorManager;
    }

    public HologramManager getHologramManager() {
        return hologramManager;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    public IntegrationManager getIntegrationManager() {
        return integrationManager;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }

    public LeashTask getLeashTask() {
        return leashTask;
    }

    public WorldStateCache getWorldStateCache() {
        return worldStateCache;
    }
}
