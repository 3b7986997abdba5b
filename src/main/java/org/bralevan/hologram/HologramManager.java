/*
 * Forwards hologram calls to one swappable provider, so callers need not know which backend draws
 * holograms. Replacing the provider or cleaning up first removes every hologram the current
 * provider tracks.
 */
package org.bralevan.hologram;

import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;

public class HologramManager {

    private HologramProvider provider;

    public HologramManager(HologramProvider provider) {
        this.provider = provider;
    }

    public void setProvider(HologramProvider provider) {
        // Ids issued by the old provider mean nothing to the new one, so its holograms are removed
        // before the swap.
        if (this.provider != null) {
            this.provider.removeAll();
        }
        this.provider = provider;
    }

    public HologramProvider getProvider() {
        return provider;
    }

    public UUID createHologram(Location location, List<Component> lines) {
        // Unlike the entity check and cleanup, these forwarding calls assume a provider is set.
        return provider.create(location, lines);
    }

    public void updateHologram(UUID id, List<Component> lines) {
        provider.update(id, lines);
    }

    public void removeHologram(UUID id) {
        provider.remove(id);
    }

    public void teleportHologram(UUID id, Location location) {
        provider.teleport(id, location);
    }

    public boolean isRegisteredHologramEntity(UUID uuid) {
        return provider != null && provider.isHologramEntity(uuid);
    }

    public void cleanup() {
        if (provider != null) {
            provider.removeAll();
        }
    }
}
