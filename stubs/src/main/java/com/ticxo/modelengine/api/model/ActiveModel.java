// Stand-in for ModelEngine's ActiveModel, written for what AxoMobs' ModelEngineHook reaches by reflection.
package com.ticxo.modelengine.api.model;

public class ActiveModel {
    private final String blueprintId;

    public ActiveModel(String blueprintId) { this.blueprintId = blueprintId; }

    public String getBlueprintId() { return blueprintId; }
}
