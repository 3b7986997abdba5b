// Stand-in server part, not in Paper: installs the stand-ins of the other plugins that the start command names.
package org.bukkit.craftbukkit;

import java.util.List;

import com.ticxo.modelengine.api.ModelEngineAPI;

import dev.lone.itemsadder.api.CustomStack;

import io.th0rgal.oraxen.api.OraxenItems;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bralevan.axohologram.AxoHologram;
import org.geysermc.floodgate.api.FloodgateApi;

public final class StandIns {
    public static final List<String> NAMES = List.of("PlaceholderAPI", "ModelEngine", "AxoHologram", "ItemsAdder", "Oraxen", "floodgate");

    private StandIns() {
    }

    /** Clears what the stand-in plugins hold, for a new server. */
    public static void reset() {
        PlaceholderAPI.reset();
        ModelEngineAPI.reset();
        AxoHologram.setEnabled(false);
        CustomStack.reset();
        OraxenItems.reset();
        FloodgateApi.setEnabled(false);
    }

    public static boolean install(String name) {
        switch (name) {
            case "AxoHologram" -> AxoHologram.setEnabled(true);
            case "floodgate" -> FloodgateApi.setEnabled(true);
            default -> {
                return NAMES.contains(name);
            }
        }
        return true;
    }
}
