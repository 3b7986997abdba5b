// Stand-in for AxoHologram's API, written for AxoMobs' calls.
package org.bralevan.axohologram.api;

import java.util.List;

import org.bukkit.Location;

public interface AxoHologramAPI {
    void createHologram(String id, Location location, List<String> lines, boolean persistent);

    void updateLines(String id, List<String> lines);

    void deleteHologram(String id);

    void teleportHologram(String id, Location location);
}
