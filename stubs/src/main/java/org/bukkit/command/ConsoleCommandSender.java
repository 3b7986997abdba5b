// Stand-in for Bukkit's ConsoleCommandSender (Paper API), written for AxoMobs' calls: prints what it is sent.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public String getName() { return "CONSOLE"; }

    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public void sendMessage(Component message) { Bukkit.getServer().print("[to console] " + Bukkit.getServer().plain(message)); }
}
