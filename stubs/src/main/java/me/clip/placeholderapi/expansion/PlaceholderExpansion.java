// Stand-in for PlaceholderAPI's PlaceholderExpansion, written for AxoMobs' calls.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() { return false; }

    public String onPlaceholderRequest(Player player, String params) { return null; }

    /** Registers with PlaceholderAPI; false when it is not installed. */
    public boolean register() {
        return Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI") && PlaceholderAPI.registerExpansion(this);
    }
}
