// Stand-in for Paper's Registrar, written for AxoMobs' calls.
package io.papermc.paper.plugin.lifecycle.event.registrar;

public interface Registrar {
}
