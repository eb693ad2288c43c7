/*
 * Stand-in for the Gemius AdOcean SDK's com.gemius.sdk.adocean.AdOceanConfig (not served by any
 * registry). Only the member the app calls: it keeps the ad emitter host the app sets.
 */
package com.gemius.sdk.adocean;

public final class AdOceanConfig {

    private static volatile String emitterHost;

    private AdOceanConfig() {
    }

    public static void setEmitterHost(String host) {
        emitterHost = host;
    }
}
