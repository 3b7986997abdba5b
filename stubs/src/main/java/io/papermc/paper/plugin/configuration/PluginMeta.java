// Stand-in for Paper's PluginMeta, written for AxoMobs' calls.
package io.papermc.paper.plugin.configuration;

public record PluginMeta(String getName, String getVersion, String getMainClass) {
}
