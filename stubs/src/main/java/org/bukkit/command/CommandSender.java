// Stand-in for Bukkit's CommandSender (Paper API), written for AxoMobs' calls.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String permission);
}
