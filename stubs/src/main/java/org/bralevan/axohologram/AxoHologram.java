// Stand-in for the AxoHologram plugin, written for AxoMobs' calls: holograms kept by id.
package org.bralevan.axohologram;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bralevan.axohologram.api.AxoHologramAPI;
import org.bukkit.Location;

public final class AxoHologram implements AxoHologramAPI {
    public record Hologram(String id, Location location, List<String> lines, boolean persistent) {}

    private static AxoHologram instance;
    private final Map<String, Hologram> holograms = new LinkedHashMap<>();

    private AxoHologram() {
    }

    public static AxoHologramAPI getAPI() {
        if (instance == null) throw new IllegalStateException("AxoHologram is not enabled");
        return instance;
    }

    /** The stand-in server installs (or removes) the plugin. */
    public static void setEnabled(boolean enabled) { instance = enabled ? new AxoHologram() : null; }

    public static Map<String, Hologram> getHolograms() { return instance == null ? Map.of() : instance.holograms; }

    @Override
    public void createHologram(String id, Location location, List<String> lines, boolean persistent) {
        holograms.put(id, new Hologram(id, location.clone(), new ArrayList<>(lines), persistent));
    }

    @Override
    public void updateLines(String id, List<String> lines) {
        holograms.computeIfPresent(id, (k, h) -> new Hologram(id, h.location(), new ArrayList<>(lines), h.persistent()));
    }

    @Override
    public void deleteHologram(String id) { holograms.remove(id); }

    @Override
    public void teleportHologram(String id, Location location) {
        holograms.computeIfPresent(id, (k, h) -> new Hologram(id, location.clone(), h.lines(), h.persistent()));
    }
}
