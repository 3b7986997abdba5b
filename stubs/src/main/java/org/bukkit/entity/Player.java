// Stand-in for Bukkit's Player (Paper API), written for AxoMobs' calls: records the messages and boss bars it is shown.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public class Player extends HumanEntity {
    private final String name;
    private final Locale locale;
    private final List<Component> messages = new ArrayList<>();
    private final Set<BossBar> bossBars = new LinkedHashSet<>();
    private boolean op = true;

    public Player(World world, String name, Locale locale) {
        super(world, EntityType.PLAYER, world.getSpawnLocation());
        this.name = name;
        this.locale = locale;
    }

    @Override
    public String getName() { return name; }

    public Locale locale() { return locale; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }

    @Override
    public boolean hasPermission(String permission) { return op; }

    @Override
    public void sendMessage(Component message) {
        messages.add(message);
        Bukkit.getServer().print("[to " + name + "] " + Bukkit.getServer().plain(message));
    }

    @Override
    public void showBossBar(BossBar bar) { bossBars.add(bar); }

    @Override
    public void hideBossBar(BossBar bar) { bossBars.remove(bar); }

    /** The stand-in's record of what the player was sent and is shown. */
    public List<Component> getReceivedMessages() { return messages; }
    public Set<BossBar> getShownBossBars() { return bossBars; }

    /** The nearest entity whose box the look ray (from the eyes, the way the player faces) meets within the distance. */
    public Entity getTargetEntity(int maxDistance) {
        Location eye = getEyeLocation();
        Vector origin = eye.toVector(), dir = eye.getDirection();
        Entity best = null;
        double bestT = maxDistance;
        for (Entity entity : getWorld().getEntities()) {
            if (entity == this || entity instanceof Display) continue;
            Location loc = entity.getLocation();
            for (double t = 0; t <= bestT; t += 0.1) {
                Vector p = origin.clone().add(dir.clone().multiply(t));
                if (Math.abs(p.getX() - loc.getX()) <= 0.3 && Math.abs(p.getZ() - loc.getZ()) <= 0.3
                        && p.getY() >= loc.getY() && p.getY() <= loc.getY() + Math.max(0.25, entity.getHeight())) {
                    best = entity;
                    bestT = t;
                    break;
                }
            }
        }
        return best;
    }
}
