/*
 * Bukkit event that carries one GeneratorDefinition and a cancel flag, false until a listener sets
 * it, for the code that fires the event to read.
 */
package org.bralevan.api.event;

import org.bralevan.generator.GeneratorDefinition;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class AxoGeneratorActivateEvent extends Event implements Cancellable {

    /**
     * getHandlers and the static getHandlerList both return this one list for the class, which
     * Bukkit needs in order to register listeners.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    private final GeneratorDefinition generator;
    private boolean cancelled = false;

    public AxoGeneratorActivateEvent(GeneratorDefinition generator) {
        this.generator = generator;
    }

    public GeneratorDefinition getGenerator() { return generator; }

    @Override
    public boolean isCancelled() { return cancelled; }

    @Override
    public void setCancelled(boolean cancel) { this.cancelled = cancel; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
