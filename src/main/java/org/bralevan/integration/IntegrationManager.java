/*
 * Probes the server once for optional plugins, enabling each integration only when the plugin is
 * installed and its setup succeeds, and records the outcome in flags for later queries. The
 * ItemsAdder and Oraxen integrations register item providers in the AxoMobsAPI registry, which
 * getItemProvider reads by source name. The PlaceholderAPI, ItemsAdder and Oraxen setups each run
 * in their own try block, so one failing does not prevent the others. The Bedrock check only logs
 * and keeps no flag.
 */
package org.bralevan.integration;

import java.util.Optional;

import org.bralevan.AxoMobs;
import org.bralevan.api.AxoMobsAPI;
import org.bralevan.api.provider.ItemProvider;
import org.bralevan.integration.bedrock.FloodgateHook;
import org.bralevan.integration.itemsadder.ItemsAdderProvider;
import org.bralevan.integration.oraxen.OraxenProvider;
import org.bralevan.integration.placeholder.AxoMobsExpansion;

public class IntegrationManager {

    private final AxoMobs plugin;
    /**
     * These stay false until the matching setup in detectIntegrations completes, and remain false
     * if it throws.
     */
    private boolean placeholderApiEnabled = false;
    private boolean itemsAdderEnabled = false;
    private boolean oraxenEnabled = false;

    public IntegrationManager(AxoMobs plugin) {
        this.plugin = plugin;
    }

    public void detectIntegrations() {
        // PlaceholderAPI
        if (plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            try {
                AxoMobsExpansion expansion = new AxoMobsExpansion(plugin);
                expansion.register();
                // The expansion is also an event listener
                plugin.getServer().getPluginManager().registerEvents(expansion, plugin);
                // Start tracking player targets
                expansion.startTrackingTargets();
                // Set only after registration, listener and tracking all finish; an exception
                // midway leaves it false even though earlier steps may have taken effect.
                placeholderApiEnabled = true;
                plugin.getLogger().info("PlaceholderAPI integration enabled.");
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to register PlaceholderAPI expansion: " + e.getMessage());
            }
        }

        // ItemsAdder
        if (plugin.getServer().getPluginManager().getPlugin("ItemsAdder") != null) {
            try {
                ItemsAdderProvider provider = new ItemsAdderProvider();
                // If the plugin is present but the provider reports unavailable, nothing is
                // registered and nothing is logged.
                if (provider.isAvailable()) {
                    AxoMobsAPI.registerItemProvider(provider);
                    itemsAdderEnabled = true;
                    plugin.getLogger().info("ItemsAdder integration enabled.");
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to initialize ItemsAdder integration: " + e.getMessage());
            }
        }

        // Oraxen
        if (plugin.getServer().getPluginManager().getPlugin("Oraxen") != null) {
            try {
                OraxenProvider provider = new OraxenProvider();
                if (provider.isAvailable()) {
                    AxoMobsAPI.registerItemProvider(provider);
                    oraxenEnabled = true;
                    plugin.getLogger().info("Oraxen integration enabled.");
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to initialize Oraxen integration: " + e.getMessage());
            }
        }

        // GeyserMC / Floodgate
        if (plugin.getServer().getPluginManager().getPlugin("floodgate") != null
                || plugin.getServer().getPluginManager().getPlugin("Geyser-Spigot") != null) {
            // Either plugin name triggers the check, and success only writes a log line.
            if (FloodgateHook.isAvailable()) {
                plugin.getLogger().info("GeyserMC / Floodgate Bedrock integration enabled.");
            }
        }
    }

    public Optional<ItemProvider> getItemProvider(String source) {
        // A null source returns empty without consulting the registry.
        if (source == null) return Optional.empty();
        return AxoMobsAPI.getItemProvider(source);
    }

    public boolean isPlaceholderApiEnabled() { return placeholderApiEnabled; }
    public boolean isItemsAdderEnabled() { return itemsAdderEnabled; }
    public boolean isOraxenEnabled() { return oraxenEnabled; }
}
