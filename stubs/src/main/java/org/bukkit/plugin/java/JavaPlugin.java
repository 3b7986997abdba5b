// Stand-in for Bukkit's JavaPlugin (Paper API), written for AxoMobs' calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import io.papermc.paper.plugin.configuration.PluginMeta;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/**
 * Holds the server, meta and data folder that init hands over, and runs onEnable or onDisable
 * through setEnabled.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginMeta meta;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;
    private LifecycleEventManager<Plugin> lifecycleManager = new LifecycleEventManager<>();

    /** The stand-in server hands the plugin its server, description and data folder. */
    public final void init(Server server, PluginMeta meta, File dataFolder) {
        this.server = server;
        this.meta = meta;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(meta.getName() + "@" + System.identityHashCode(this));
        logger.setUseParentHandlers(false);
        ConsoleHandler handler = new ConsoleHandler() {
            @Override
            public void publish(LogRecord record) {
                // Log records go to server.print rather than a console stream, and a thrown
                // exception shows only as its toString, with no stack trace.
                server.print("[" + meta.getName() + "] " + record.getLevel() + ": " + getFormatter().formatMessage(record)
                        + (record.getThrown() != null ? " (" + record.getThrown() + ")" : ""));
            }
        };
        handler.setFormatter(new Formatter() {
            @Override
            public String format(LogRecord record) { return formatMessage(record); }
        });
        logger.addHandler(handler);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String getName() { return meta.getName(); }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public Logger getLogger() { return logger; }

    public Server getServer() { return server; }
    public PluginMeta getPluginMeta() { return meta; }
    public File getDataFolder() { return dataFolder; }
    public LifecycleEventManager<Plugin> getLifecycleManager() { return lifecycleManager; }

    /** Enables (onEnable) or disables (onDisable) the plugin, as Paper's loader does. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) {
            lifecycleManager = new LifecycleEventManager<>();
            onEnable();
        } else {
            onDisable();
        }
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /** Copies a resource of the plugin into its data folder; fails when the plugin holds no such resource. */
    public void saveResource(String resourcePath, boolean replace) {
        String path = resourcePath.replace('\\', '/');
        try (InputStream in = getResource(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found in " + getName());
            File out = new File(dataFolder, path);
            if (out.exists() && !replace) {
                logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
                return;
            }
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.severe("Could not save " + path + ": " + e);
        }
    }
}
