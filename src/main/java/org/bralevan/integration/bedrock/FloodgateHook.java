package org.bralevan.integration.bedrock;

import org.geysermc.floodgate.api.FloodgateApi;

/** Detects Floodgate (Bedrock players through GeyserMC). */
public final class FloodgateHook {

    private FloodgateHook() {
    }

    /** True when Floodgate's API is loaded and answers. */
    public static boolean isAvailable() {
        // Catches Throwable, not just Exception, because without Floodgate installed the class
        // fails to load with an Error.
        try {
            return FloodgateApi.getInstance() != null;
        } catch (Throwable e) {
            return false;
        }
    }
}
