/*
 * Keeps an in-memory registry of live custom mob instances keyed by entity UUID, and reads the mob
 * marker, mob id and level stored in an entity's persistent data container. The map is concurrent,
 * so tracking, untracking and lookups can happen from different threads. The two isAxoMob checks
 * answer different questions: the UUID form asks the map, while the Entity form reads the
 * persistent marker. An entity can therefore still be marked after clear() has emptied the map.
 * updateActiveMobs reads the definition and display format once, then schedules each rename on
 * that entity's own thread.
 */
package org.bralevan.mob;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bralevan.AxoMobs;
import org.bralevan.util.Keys;
import org.bralevan.util.TaskUtil;
import org.bralevan.util.TextUtil;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.persistence.PersistentDataType;

public class MobTracker {
    
    /**
     * Keyed by entity UUID; entries stay until untrack, cleanup or clear removes them.
     */
    private final Map<UUID, MobInstance> activeMobs;
    
    public MobTracker() {
        this.activeMobs = new ConcurrentHashMap<>();
    }
    
    public void track(MobInstance instance) {
        // Tracking again with the same UUID replaces the earlier instance.
        activeMobs.put(instance.getEntityUuid(), instance);
    }
    
    public void untrack(UUID entityUuid) {
        activeMobs.remove(entityUuid);
    }
    
    public MobInstance get(UUID entityUuid) {
        return activeMobs.get(entityUuid);
    }
    
    public boolean isAxoMob(UUID entityUuid) {
        return activeMobs.containsKey(entityUuid);
    }
    
    public boolean isAxoMob(Entity entity) {
        if (entity == null) return false;
        // has() tests only that a boolean is stored under the key, so a stored false still counts
        // as a custom mob.
        return entity.getPersistentDataContainer().has(Keys.mob(), PersistentDataType.BOOLEAN);
    }
    
    public String getMobId(Entity entity) {
        if (entity == null) return null;
        return entity.getPersistentDataContainer().get(Keys.mobId(), PersistentDataType.STRING);
    }
    
    public int getMobLevel(Entity entity) {
        // Both a null entity and a missing level tag fall back to level 1.
        if (entity == null) return 1;
        Integer level = entity.getPersistentDataContainer().get(Keys.level(), PersistentDataType.INTEGER);
        return level != null ? level : 1;
    }
    
    public Collection<MobInstance> getAll() {
        // Returns the map's live values view rather than a copy, so later changes show through it.
        return activeMobs.values();
    }
    
    public Collection<MobInstance> getByDefinitionId(String defId) {
        // The result is a snapshot list. Matching ignores case, so "Zombie_King" matches the
        // definition id "zombie_king", and instances with no definition are skipped.
        return activeMobs.values().stream()
                .filter(m -> m.getDefinition() != null && m.getDefinition().getId().equalsIgnoreCase(defId))
                .collect(Collectors.toList());
    }
    
    /**
     * Updates the custom name and nameplate visibility of all active instances of a given mob definition.
     */
    public void updateActiveMobs(AxoMobs plugin, String mobId) {
        MobDefinition def = plugin.getMobRegistry().getAny(mobId);
        if (def == null) return;
        
        String format = plugin.getConfigManager().getDisplayFormat();
        // The name is shown when the definition has no display config at all.
        boolean showName = def.getDisplayConfig() == null || def.getDisplayConfig().isShowName();
        
        for (MobInstance instance : getByDefinitionId(mobId)) {
            LivingEntity entity = instance.getEntity();
            if (entity != null) {
                TaskUtil.runEntityTask(plugin, entity, () -> {
                    // The entity may die between scheduling and running, so dead entities are
                    // skipped here.
                    if (entity.isDead()) return;
                    entity.customName(TextUtil.parse(format, instance.getPlaceholders()));
                    entity.setCustomNameVisible(showName);
                    
                    // Sincronizar el display flotante
                    if (plugin.getDisplayManager() != null) {
                        plugin.getDisplayManager().updateDisplay(instance);
                    }
                });
            }
        }
    }
    
    public void cleanup() {
        // Drops every entry whose getEntity() returns null.
        activeMobs.entrySet().removeIf(entry -> entry.getValue().getEntity() == null);
    }
    
    public void clear() {
        activeMobs.clear();
    }
    
    public int count() {
        return activeMobs.size();
    }
}
