// Stand-in for ModelEngine's ActiveModel, written for what AxoMobs' ModelEngineHook reaches by reflection: an interface,
// as in ModelEngine 4; ModelEngineAPI.createActiveModel hands back an implementation.
package com.ticxo.modelengine.api.model;

public interface ActiveModel {
    String getBlueprintId();
}
