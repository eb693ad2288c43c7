package app.analytics.events;

import android.os.Bundle;

/**
 * Sends one named analytics event; implemented by the Firebase and Huawei loggers.
 */
public interface AnalyticsEventLogger {
    /**
     * bundle may be null; Analytics passes null for events without parameters.
     */
    void logEvent(String name, Bundle bundle);
}
