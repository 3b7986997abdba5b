// Stand-in for ModelEngine's ModelEngineAPI, written for what AxoMobs' ModelEngineHook reaches by reflection.
package com.ticxo.modelengine.api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.ticxo.modelengine.api.model.ActiveModel;
import com.ticxo.modelengine.api.model.ModeledEntity;

import org.bukkit.entity.Entity;

public final class ModelEngineAPI {
    private static final Map<UUID, ModeledEntity> MODELED = new HashMap<>();

    private ModelEngineAPI() {
    }

    /**
     * Any id gives a model here; ModelEngine builds the model from a loaded blueprint of that id.
     */
    public static ActiveModel createActiveModel(String id) { return new Model(id); }

    /** The holder of an entity that is already modeled, or null. */
    public static ModeledEntity getModeledEntity(Entity entity) { return MODELED.get(entity.getUniqueId()); }

    /** The entity's model holder, made when it has none. */
    public static ModeledEntity getOrCreateModeledEntity(Entity entity) {
        return MODELED.computeIfAbsent(entity.getUniqueId(), u -> new Holder());
    }

    public static void reset() { MODELED.clear(); }

    public static final class Model implements ActiveModel {
        private final String blueprintId;

        Model(String blueprintId) { this.blueprintId = blueprintId; }

        @Override
        public String getBlueprintId() { return blueprintId; }
    }

    public static final class Holder implements ModeledEntity {
        private final Map<String, ActiveModel> models = new LinkedHashMap<>();

        @Override
        public Optional<ActiveModel> addModel(ActiveModel model, boolean overrideHitbox) {
            // overrideHitbox is ignored here; in ModelEngine it makes the model's hitbox replace
            // the entity's.
            return Optional.ofNullable(models.put(model.getBlueprintId(), model));
        }

        @Override
        public Map<String, ActiveModel> getModels() { return models; }
    }
}
