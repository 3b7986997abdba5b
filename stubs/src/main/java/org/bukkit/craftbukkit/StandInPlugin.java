// Stand-in server part, not in Paper: another plugin (PlaceholderAPI, ModelEngine...) that the start command installs, enabled.
package org.bukkit.craftbukkit;

import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public record StandInPlugin(String getName) implements Plugin {
    @Override
    public boolean isEnabled() { return true; }

    @Override
    public Logger getLogger() { return Logger.getLogger(getName); }
}
