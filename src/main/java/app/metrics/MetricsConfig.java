/*
 * Holds two metric intervals with fixed defaults; applyConfig overwrites both from a JSON object.
 */
package app.metrics;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class MetricsConfig {
    private long networkInfoInterval = 1800000;
    private long systemMetricsInterval = 300000;

    public final long getNetworkInfoInterval() {
        return networkInfoInterval;
    }

    public final long getSystemMetricsInterval() {
        return systemMetricsInterval;
    }

    public final void applyConfig(JSONObject config) {
        Intrinsics.checkNotNullParameter(config, "config");
        // optLong returns the default when a key is missing or not a number, so a partial config
        // resets the other interval rather than keeping its earlier value.
        systemMetricsInterval = config.optLong("systemMetricsInterval", 300000L);
        networkInfoInterval = config.optLong("networkInfoInterval", 1800000L);
    }
}
