// Stand-in for Bukkit's Entity (Paper API), written for AxoMobs' calls: a concrete entity of a stand-in world.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRemoveEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity implements CommandSender {
    private final int entityId;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final List<Entity> passengers = new ArrayList<>();
    private EntityScheduler scheduler = new EntityScheduler();
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private Component customName;
    private boolean customNameVisible;
    private boolean persistent = true;
    private boolean dead;
    private Entity vehicle;
    private EntityDamageEvent lastDamageCause;

    public Entity(World world, EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
        this.location.setWorld(world);
        this.entityId = world.nextEntityId();
    }

    public int getEntityId() { return entityId; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public World getWorld() { return location.getWorld(); }
    public Location getLocation() { return location.clone(); }
    public Chunk getChunk() { return location.getChunk(); }
    public double getHeight() { return type.getHeight(); }
    public PersistentDataContainer getPersistentDataContainer() { return data; }
    public EntityScheduler getScheduler() { return scheduler; }
    public Vector getVelocity() { return velocity.clone(); }
    public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    public Component customName() { return customName; }
    public void customName(Component customName) { this.customName = customName; }
    public boolean isCustomNameVisible() { return customNameVisible; }
    public void setCustomNameVisible(boolean flag) { this.customNameVisible = flag; }
    public boolean isPersistent() { return persistent; }
    public void setPersistent(boolean persistent) { this.persistent = persistent; }
    public boolean isDead() { return dead; }
    public boolean isValid() { return !dead && getWorld().getEntity(uuid) == this; }
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    public void setLastDamageCause(EntityDamageEvent event) { this.lastDamageCause = event; }
    public List<Entity> getPassengers() { return new ArrayList<>(passengers); }
    public Entity getVehicle() { return vehicle; }

    @Override
    public String getName() {
        if (customName != null) return Bukkit.getServer().plain(customName);
        String name = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    @Override
    public boolean hasPermission(String permission) { return false; }

    public boolean addPassenger(Entity passenger) {
        if (passenger == this || passengers.contains(passenger)) return false;
        if (passenger.vehicle != null) passenger.vehicle.removePassenger(passenger);
        passengers.add(passenger);
        passenger.vehicle = this;
        placePassengers();
        return true;
    }

    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) return false;
        passenger.vehicle = null;
        return true;
    }

    /**
     * This stub always returns true and carries the passengers along, while Bukkit's teleport
     * returns false for an entity that has passengers or has been removed.
     */
    public boolean teleport(Location destination) {
        if (vehicle != null) vehicle.removePassenger(this);
        moveTo(destination);
        return true;
    }

    /**
     * This future is already complete when returned, whereas Paper's can complete on a later tick,
     * once the destination chunk has loaded.
     */
    public CompletableFuture<Boolean> teleportAsync(Location destination) {
        return CompletableFuture.completedFuture(teleport(destination));
    }

    public void remove() { getWorld().removeEntity(this, EntityRemoveEvent.Cause.PLUGIN); }

    // ---- the stand-in world's side ----

    /** Moves the entity and its passengers, loading the chunk it enters. */
    public void moveTo(Location destination) {
        Location target = destination.clone();
        if (target.getWorld() == null) target.setWorld(getWorld());
        target.getWorld().getChunkAt(target);
        this.location = target;
        placePassengers();
    }

    private void placePassengers() {
        for (Entity passenger : passengers) passenger.moveTo(location.clone().add(0, getHeight(), 0));
    }

    /** Marks the entity dead (removed for good) or only out of the world (unloaded). */
    public void leaveWorld(boolean forGood) {
        if (forGood) dead = true;
        scheduler.queue().retire();
    }

    /** Back in the world after its chunk loaded: a new scheduler, as Paper gives a new entity object. */
    public void reenterWorld() {
        if (scheduler.queue().isRetired()) scheduler = new EntityScheduler();
    }

    /** One tick of the entity's own life: its tasks, then its motion (velocity moves it once). */
    public void tick(long now) {
        scheduler.queue().tick(now);
        // The whole velocity is applied in one step and then cleared, unlike vanilla, which moves
        // the entity gradually under gravity and drag.
        if (!dead && velocity.lengthSquared() > 0) {
            moveTo(location.clone().add(velocity));
            velocity = new Vector(0, 0, 0);
        }
    }

    @Override
    public String toString() { return "#" + entityId + " " + type; }
}
