// Stand-in for Bukkit's AsyncPlayerChatEvent (Paper API), written for AxoMobs' calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.CancellableEvent;

public class AsyncPlayerChatEvent extends CancellableEvent {
    private final Player player;
    private String message;

    /**
     * isAsynchronous is always false here, while Bukkit's constructor takes the flag.
     */
    public AsyncPlayerChatEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() { return player; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
}
