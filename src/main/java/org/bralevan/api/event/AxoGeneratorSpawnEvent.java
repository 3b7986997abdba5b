/*
 * Bukkit event that carries a GeneratorDefinition together with the MobInstance tied to it; it has
 * no cancel flag, so listeners can only read it.
 */
package org.bralevan.api.event;

import org.bralevan.generator.GeneratorDefinition;
import org.bralevan.mob.MobInstance;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AxoGeneratorSpawnEvent extends Event {

    /**
     * All instances share this list, and both handler getters return it, as Bukkit requires.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final GeneratorDefinition generator;
    private final MobInstance mobInstance;

    public AxoGeneratorSpawnEvent(GeneratorDefinition generator, MobInstance mobInstance) {
        this.generator = generator;
        this.mobInstance = mobInstance;
    }

    public GeneratorDefinition getGenerator() { return generator; }
    public MobInstance getMobInstance() { return mobInstance; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
