// Stand-in for Bukkit's World (Paper API), written for AxoMobs' calls: one flat world (solid up to y=64) with its blocks, chunks, entities and time.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityRemoveEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    public static final int GROUND_Y = 64;
    private final String name;
    private final UUID uid = UUID.randomUUID();
    private final Map<String, Material> placedBlocks = new HashMap<>();
    private final Set<Long> loadedChunks = new LinkedHashSet<>();
    private final Map<Long, List<Entity>> unloadedEntities = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private int nextEntityId = 1;
    private long time;
    private boolean storm;

    public World(String name) {
        this.name = name;
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) loadedChunks.add(key(x, z));
    }

    public String getName() { return name; }
    public UUID getUID() { return uid; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = ((time % 24000) + 24000) % 24000; }
    public boolean hasStorm() { return storm; }
    public void setStorm(boolean storm) { this.storm = storm; }
    public int getMinHeight() { return -64; }
    public int getMaxHeight() { return 320; }
    public Location getSpawnLocation() { return new Location(this, 0, GROUND_Y + 1, 0); }

    // ---- blocks ----

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }
    public Block getBlockAt(Location location) { return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ()); }

    public Material getBlockType(int x, int y, int z) {
        Material placed = placedBlocks.get(x + "," + y + "," + z);
        if (placed != null) return placed;
        if (y < getMinHeight() || y > GROUND_Y) return Material.AIR;
        return y == getMinHeight() ? Material.BEDROCK : y == GROUND_Y ? Material.GRASS_BLOCK : Material.STONE;
    }

    public void setBlockType(int x, int y, int z, Material type) { placedBlocks.put(x + "," + y + "," + z, type); }

    public int getHighestBlockYAt(int x, int z) {
        // Any block that is not air counts here, torches and short grass included, whereas Bukkit
        // by default goes by the motion-blocking height map, which skips them.
        int top = Math.max(GROUND_Y, placedBlocks.keySet().stream().mapToInt(k -> Integer.parseInt(k.split(",")[1])).max().orElse(GROUND_Y));
        for (int y = top; y > getMinHeight(); y--) if (!getBlockType(x, y, z).isAir()) return y;
        return getMinHeight();
    }

    // ---- chunks ----

    private static long key(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }

    public boolean isChunkLoaded(int x, int z) { return loadedChunks.contains(key(x, z)); }

    public Chunk[] getLoadedChunks() {
        return loadedChunks.stream().map(k -> new Chunk(this, (int) (k >> 32), (int) (long) k)).toArray(Chunk[]::new);
    }

    public Chunk getChunkAt(Location location) { return getChunkAt(location.getBlockX() >> 4, location.getBlockZ() >> 4); }

    /** The chunk, loaded first if it is not (ChunkLoadEvent, its stored entities back in the world). */
    public Chunk getChunkAt(int x, int z) {
        Chunk chunk = new Chunk(this, x, z);
        if (loadedChunks.add(key(x, z))) {
            List<Entity> back = unloadedEntities.remove(key(x, z));
            if (back != null) {
                for (Entity entity : back) {
                    entity.reenterWorld();
                    track(entity);
                }
            }
            // The event always reports an old chunk here, even for one loaded for the first time,
            // where Bukkit would say it is new.
            Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk, false));
        }
        return chunk;
    }

    /** Unloads the chunk: its entities (not players) leave with cause UNLOAD and wait in the chunk. */
    public boolean unloadChunk(int x, int z) {
        if (!isChunkLoaded(x, z)) return false;
        List<Entity> stored = new ArrayList<>();
        for (Entity entity : new Chunk(this, x, z).getEntities()) {
            if (entity instanceof Player) continue;
            Bukkit.getPluginManager().callEvent(new EntityRemoveEvent(entity, EntityRemoveEvent.Cause.UNLOAD));
            untrack(entity);
            entity.leaveWorld(false);
            stored.add(entity);
        }
        loadedChunks.remove(key(x, z));
        unloadedEntities.computeIfAbsent(key(x, z), k -> new ArrayList<>()).addAll(stored);
        return true;
    }

    // ---- entities ----

    public int nextEntityId() { return nextEntityId++; }

    public Collection<Entity> getEntities() { return new ArrayList<>(entities.values()); }

    public Entity getEntity(UUID uuid) { return entities.get(uuid); }

    private void track(Entity entity) {
        entities.put(entity.getUniqueId(), entity);
        Bukkit.getServer().trackEntity(entity, true);
    }

    private void untrack(Entity entity) {
        entities.remove(entity.getUniqueId());
        Bukkit.getServer().trackEntity(entity, false);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawnEntity(location, type, CreatureSpawnEvent.SpawnReason.CUSTOM);
    }

    /** Spawns as the server does: a creature first goes through CreatureSpawnEvent and stays out of the world when it is cancelled. */
    public Entity spawnEntity(Location location, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
        return spawn(location, type.getEntityClass(), type, reason, null);
    }

    public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        EntityType type = null;
        for (EntityType t : EntityType.values()) {
            if (clazz.isAssignableFrom(t.getEntityClass())) {
                type = t;
                break;
            }
        }
        if (type == null) throw new IllegalArgumentException("Cannot spawn an entity of " + clazz.getName());
        return spawn(location, clazz, type, CreatureSpawnEvent.SpawnReason.CUSTOM, function);
    }

    private <T extends Entity> T spawn(Location location, Class<T> clazz, EntityType type,
                                       CreatureSpawnEvent.SpawnReason reason, Consumer<? super T> function) {
        T entity;
        try {
            entity = clazz.cast(type.getEntityClass().getConstructor(World.class, EntityType.class, Location.class)
                    .newInstance(this, type, location));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type, e);
        }
        if (function != null) function.accept(entity);
        addEntity(entity, reason);
        return entity;
    }

    /** Puts the entity in the world; a creature's spawn goes through CreatureSpawnEvent first. */
    public boolean addEntity(Entity entity, CreatureSpawnEvent.SpawnReason reason) {
        getChunkAt(entity.getLocation());
        if (entity instanceof LivingEntity living && !(entity instanceof Player)) {
            CreatureSpawnEvent event = new CreatureSpawnEvent(living, reason);
            Bukkit.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                entity.leaveWorld(true);
                return false;
            }
        }
        track(entity);
        return true;
    }

    /** Takes the entity out of the world for good (EntityRemoveEvent with the cause); its passengers stay. */
    public void removeEntity(Entity entity, EntityRemoveEvent.Cause cause) {
        if (entity.isDead() || entities.get(entity.getUniqueId()) != entity) return;
        Bukkit.getPluginManager().callEvent(new EntityRemoveEvent(entity, cause));
        untrack(entity);
        entity.leaveWorld(true);
        if (entity.getVehicle() != null) entity.getVehicle().removePassenger(entity);
        for (Entity passenger : entity.getPassengers()) entity.removePassenger(passenger);
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        return spawn(location, Item.class, i -> i.setItemStack(item));
    }

    // ---- damage and death ----

    /** An attack: EntityDamageByEntityEvent; unless cancelled it becomes the last damage cause and the health drops, and at zero the victim dies. */
    public void damage(LivingEntity victim, double amount, Entity source) {
        if (victim.isDead()) return;
        EntityDamageEvent event = source != null
                ? new EntityDamageByEntityEvent(source, victim, EntityDamageEvent.DamageCause.ENTITY_ATTACK, amount)
                : new EntityDamageEvent(victim, EntityDamageEvent.DamageCause.CUSTOM, amount);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        victim.setLastDamageCause(event);
        if (source instanceof Player player) victim.setKiller(player);
        victim.applyDamage(event.getFinalDamage());
        if (victim.getHealth() <= 0) die(victim);
    }

    private void die(LivingEntity victim) {
        List<ItemStack> drops = new ArrayList<>();
        if (victim.getType().getDrop() != null) drops.add(new ItemStack(victim.getType().getDrop()));
        victim.getEquipment().getItems().forEach((slot, item) -> {
            if (Math.random() < victim.getEquipment().getDropChance(slot)) drops.add(item.clone());
        });
        Location place = victim.getLocation();
        // A player is healed and sent to spawn at once, and the event's drops are never put in the
        // world; on Bukkit the player stays dead until respawning, and by default the drops, the
        // whole inventory among them, fall where the player died.
        if (victim instanceof Player player) {
            Bukkit.getServer().print("[death] " + player.getName() + " died");
            PlayerDeathEvent event = new PlayerDeathEvent(player, drops, 0);
            Bukkit.getPluginManager().callEvent(event);
            player.setHealth(player.getAttribute(org.bukkit.attribute.Attribute.MAX_HEALTH).getValue());
            player.teleport(getSpawnLocation());
            return;
        }
        EntityDeathEvent event = new EntityDeathEvent(victim, drops, victim.getType().getExperience());
        Bukkit.getPluginManager().callEvent(event);
        for (ItemStack drop : event.getDrops()) dropItemNaturally(place, drop);
        if (event.getDroppedExp() > 0) {
            ((org.bukkit.entity.ExperienceOrb) spawnEntity(place, EntityType.EXPERIENCE_ORB)).setExperience(event.getDroppedExp());
        }
        removeEntity(victim, EntityRemoveEvent.Cause.DEATH);
    }

    // ---- effects, printed with their place ----

    public LightningStrike strikeLightning(Location location) {
        // Only printed by this method, which fires no LightningStrikeEvent, unlike Bukkit before a
        // bolt strikes.
        Bukkit.getServer().print("[lightning] at " + location);
        return new LightningStrike(this, EntityType.LIGHTNING_BOLT, location);
    }

    public boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks) {
        // Only printed: no block breaks, nothing catches fire, no entity is hurt and true always
        // comes back, whereas Bukkit gives false when the explosion is cancelled.
        Bukkit.getServer().print("[explosion] power " + power + " at " + location);
        return true;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print("[sound] " + sound + " at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, 0);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        Bukkit.getServer().print("[particle] " + particle + " x" + count + " at " + location);
    }

    /** One tick: time goes on, then each entity's tasks and motion. */
    public void tick(long now) {
        time = (time + 1) % 24000;
        for (Entity entity : getEntities()) {
            if (entities.get(entity.getUniqueId()) == entity) entity.tick(now);
        }
    }

    @Override
    public String toString() { return name; }
}
