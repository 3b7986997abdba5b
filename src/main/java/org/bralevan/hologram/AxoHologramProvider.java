/*
 * Implements the hologram contract on top of an external hologram plugin's API, mapping each
 * caller-facing random UUID to a named hologram created through that API. Every operation fetches
 * the API afresh and quietly does nothing when it cannot be obtained. Lines are flattened from
 * Adventure components to legacy section-coded strings before being handed over. Entity checks
 * always answer false because no entity identities are tracked here.
 */
package org.bralevan.hologram;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bralevan.axohologram.AxoHologram;
import org.bralevan.axohologram.api.AxoHologramAPI;
import org.bukkit.Location;

public class AxoHologramProvider implements HologramProvider {
    /**
     * Holds only ids whose hologram was created while the API was reachable; update, teleport and
     * remove look names up here and skip unknown ids.
     */
    private final Map<UUID, String> activeHolograms = new ConcurrentHashMap<>();
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private AxoHologramAPI getAPI() {
        try {
            return AxoHologram.getAPI(); 
        } catch (Throwable e) {
            // Catching Throwable also turns linkage errors, raised when the hologram plugin's
            // classes cannot be loaded, into a null API.
            return null;
        }
    }

    @Override
    public UUID create(Location location, List<Component> lines) {
        UUID id = UUID.randomUUID();
        // The name keeps the first 8 characters of the UUID, e.g. "axomobs_1a2b3c4d" for an id
        // starting 1a2b3c4d-.
        String holoId = "axomobs_" + id.toString().substring(0, 8);

        AxoHologramAPI api = getAPI();
        if (api != null) {
            List<String> textLines = convertLines(lines);
            api.createHologram(holoId, location, textLines, false);
            activeHolograms.put(id, holoId);
        }
        // The id is returned even when nothing was created, so later calls with it do nothing.
        return id;
    }

    @Override
    public void update(UUID id, List<Component> lines) {
        String holoId = activeHolograms.get(id);
        if (holoId == null) return;

        AxoHologramAPI api = getAPI();
        if (api != null) {
            List<String> textLines = convertLines(lines);
            api.updateLines(holoId, textLines);
        }
    }

    @Override
    public void remove(UUID id) {
        // Taking the entry out first drops it even when the API is unreachable.
        String holoId = activeHolograms.remove(id);
        if (holoId == null) return;

        AxoHologramAPI api = getAPI();
        if (api != null) {
            api.deleteHologram(holoId);
        }
    }

    @Override
    public void teleport(UUID id, Location location) {
        String holoId = activeHolograms.get(id);
        if (holoId == null) return;

        AxoHologramAPI api = getAPI();
        if (api != null) {
            api.teleportHologram(holoId, location);
        }
    }

    @Override
    public void removeAll() {
        AxoHologramAPI api = getAPI();
        // Loops over a copy of the names; each delete is guarded so one failure does not stop the
        // rest, and the map is cleared either way.
        for (String holoId : new HashSet<>(activeHolograms.values())) {
            if (api != null) {
               try {
                   api.deleteHologram(holoId);
               } catch(Throwable ignored) {}
            }
        }
        activeHolograms.clear();
    }

    @Override
    public boolean isHologramEntity(UUID entityUuid) {
        return false;
    }

    @Override
    public String getName() {
        return "AxoHologram";
    }

    private List<String> convertLines(List<Component> lines) {
        List<String> list = new ArrayList<>();
        if (lines != null) {
            for (Component comp : lines) {
                list.add(LEGACY.serialize(comp));
            }
        }
        return list;
    }
}
