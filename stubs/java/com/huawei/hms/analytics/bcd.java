// Stand-in for the HMS analytics SDK's internal registry com.huawei.hms.analytics.bcd (no public
// registry serves the SDK): the event reporter registered under each config tag. abc() is the
// registry, abc(tag) the reporter ActivityStats sends to, ghi(tag) what ForegroundTracker tells it
// on a move to background. Written from the callers.
package com.huawei.hms.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.analytics.core.base.event.EventReporter;

public final class bcd {
    private static final bcd INSTANCE = new bcd();

    private final Map<String, EventReporter> reporters = new ConcurrentHashMap<>();

    private bcd() {
    }

    public static bcd abc() {
        return INSTANCE;
    }

    /** The reporter registered for the tag, null before HiAnalytics has started. */
    public EventReporter abc(String tag) {
        return reporters.get(tag);
    }

    /** Registers the reporter for the tag (HiAnalytics' start-up). */
    void put(String tag, EventReporter reporter) {
        reporters.put(tag, reporter);
    }

    /** The app moved to background: the instance registered for the tag is told. */
    public void ghi(String tag) {
        EventReporter reporter = reporters.get(tag);
        if (reporter instanceof HiAnalyticsInstance) {
            ((HiAnalyticsInstance) reporter).onBackground();
        }
    }
}
