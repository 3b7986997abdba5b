/*
 * Attaches a ModelEngine model to a Bukkit entity purely through reflection, with no compile-time
 * dependency on ModelEngine. It returns silently on missing input, on Folia, or when ModelEngine
 * isn't enabled, and swallows any error from the reflective calls.
 */
package org.bralevan.integration;

import java.lang.reflect.Method;

import org.bralevan.util.TaskUtil;
import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;

public class ModelEngineHook {

    public static void applyModel(Entity entity, String modelId) {
        if (entity == null || modelId == null || modelId.isBlank()) return;
        if (TaskUtil.isFolia()) return; 
        if (!Bukkit.getPluginManager().isPluginEnabled("ModelEngine")) return;
        
        try {
            Class<?> apiClass = Class.forName("com.ticxo.modelengine.api.ModelEngineAPI");
            
            Method createModelMethod = apiClass.getMethod("createActiveModel", String.class);
            // Passing null as the target works only because createActiveModel is looked up as a
            // static API method.
            Object activeModel = createModelMethod.invoke(null, modelId);
            
            Method getModeledEntityMethod = apiClass.getMethod("getOrCreateModeledEntity", Entity.class);
            Object modeledEntity = getModeledEntityMethod.invoke(null, entity);
            
            if (modeledEntity != null && activeModel != null) {
                // addModel is resolved on the runtime class of the modeled entity, with its
                // parameter type loaded by name.
                Method addModelMethod = modeledEntity.getClass().getMethod("addModel", Class.forName("com.ticxo.modelengine.api.model.ActiveModel"), boolean.class);
                addModelMethod.invoke(modeledEntity, activeModel, true);
            }
        } catch (Throwable ignored) {
        }
    }
}
