// Stand-in for ModelEngine's ModeledEntity, written for what AxoMobs' ModelEngineHook reaches by reflection.
package com.ticxo.modelengine.api.model;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class ModeledEntity {
    private final Map<String, ActiveModel> models = new LinkedHashMap<>();
    private boolean baseEntityVisible = true;

    public Optional<ActiveModel> addModel(ActiveModel model, boolean overrideHitbox) {
        ActiveModel old = models.put(model.getBlueprintId(), model);
        baseEntityVisible = false;
        return Optional.ofNullable(old);
    }

    public Map<String, ActiveModel> getModels() { return models; }
    public boolean isBaseEntityVisible() { return baseEntityVisible; }
}
