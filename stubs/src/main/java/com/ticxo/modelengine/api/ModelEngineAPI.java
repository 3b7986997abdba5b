// Stand-in for ModelEngine's ModelEngineAPI, written for what AxoMobs' ModelEngineHook reaches by reflection.
package com.ticxo.modelengine.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import com.ticxo.modelengine.api.model.ActiveModel;
import com.ticxo.modelengine.api.model.ModeledEntity;

import org.bukkit.entity.Entity;

public final class ModelEngineAPI {
    private static final Map<UUID, ModeledEntity> MODELED = new HashMap<>();

    private ModelEngineAPI() {
    }

    public static ActiveModel createActiveModel(String id) { return new ActiveModel(id); }

    /** The entity's model holder, made on first use. */
    public static ModeledEntity getModeledEntity(Entity entity) {
        return MODELED.computeIfAbsent(entity.getUniqueId(), u -> new ModeledEntity());
    }

    /** The holder of a modeled entity, or null; for the stand-in server's listings. */
    public static ModeledEntity findModeledEntity(UUID uuid) { return MODELED.get(uuid); }

    public static void reset() { MODELED.clear(); }
}
