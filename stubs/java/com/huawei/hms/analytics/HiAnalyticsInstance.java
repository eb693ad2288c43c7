// Stand-in for the HMS analytics SDK's com.huawei.hms.analytics.HiAnalyticsInstance (no public
// registry serves the SDK). It records every event it is given, from the app (onEvent) and from
// the SDK's screen/page tracking (EventReporter), in order; getEvents() returns them. Written from
// the callers.
package com.huawei.hms.analytics;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import app.analytics.core.base.event.EventReporter;

public class HiAnalyticsInstance implements EventReporter {

    /** One recorded event. screenName is null for onEvent calls. */
    public static final class Event {
        public final String name;
        public final String screenName;
        public final Bundle params;
        public final long time;

        Event(String name, String screenName, Bundle params, long time) {
            this.name = name;
            this.screenName = screenName;
            this.params = params;
            this.time = time;
        }

        @Override
        public String toString() {
            return name + (screenName == null ? "" : "(" + screenName + ")") + " " + params + " @" + time;
        }
    }

    private final List<Event> events = new ArrayList<>();
    private int backgrounds;

    HiAnalyticsInstance() {
    }

    /** Records an app event now. */
    public void onEvent(String eventName, Bundle params) {
        record(eventName, null, params, System.currentTimeMillis());
    }

    @Override
    public void onEvent(int type, String eventName, Bundle params, long time) {
        record(eventName, null, params, time);
    }

    @Override
    public void onScreenEnter(Activity activity, String eventName, String screenName, Bundle params, long time) {
        record(eventName, screenName, params, time);
    }

    @Override
    public void onScreenExit(Activity activity, String eventName, String screenName, Bundle params, long time) {
        record(eventName, screenName, params, time);
    }

    @Override
    public void onPageEnter(String eventName, String pageName, Bundle params, long time) {
        record(eventName, pageName, params, time);
    }

    @Override
    public void onPageExit(String eventName, String pageName, Bundle params, long time) {
        record(eventName, pageName, params, time);
    }

    /** Told by bcd.ghi when the app moves to background. */
    void onBackground() {
        synchronized (events) {
            backgrounds++;
        }
    }

    /** How many moves to background the instance was told of. */
    public int getBackgroundCount() {
        synchronized (events) {
            return backgrounds;
        }
    }

    /** A copy of the recorded events, oldest first. */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void record(String name, String screenName, Bundle params, long time) {
        synchronized (events) {
            events.add(new Event(name, screenName, params, time));
        }
    }
}
