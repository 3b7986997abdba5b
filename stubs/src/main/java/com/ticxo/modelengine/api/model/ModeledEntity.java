// Stand-in for ModelEngine's ModeledEntity, written for what AxoMobs' ModelEngineHook reaches by reflection: an interface,
// as in ModelEngine 4, with addModel declared for the ActiveModel type; ModelEngineAPI makes the implementation.
package com.ticxo.modelengine.api.model;

import java.util.Map;
import java.util.Optional;

public interface ModeledEntity {
    Optional<ActiveModel> addModel(ActiveModel model, boolean overrideHitbox);

    Map<String, ActiveModel> getModels();
}
