// Stand-in for Floodgate's FloodgateApi, written for AxoMobs' calls: present only while floodgate is installed.
package org.geysermc.floodgate.api;

public final class FloodgateApi {
    private static FloodgateApi instance;

    private FloodgateApi() {
    }

    public static FloodgateApi getInstance() { return instance; }

    /** The stand-in server installs (or removes) floodgate. */
    public static void setEnabled(boolean enabled) { instance = enabled ? new FloodgateApi() : null; }
}
