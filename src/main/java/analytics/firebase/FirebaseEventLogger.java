package analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.events.AnalyticsEventLogger;
import l.h.c.h_2;

/**
 * Event logger backed by FirebaseAnalytics; the instance is obtained once from the given context
 * and kept for every call.
 */
public final class FirebaseEventLogger implements AnalyticsEventLogger {
    public final FirebaseAnalytics analytics;

    public FirebaseEventLogger(Context context) {
        h_2.c(context, "context");
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        h_2.b(instance, "FirebaseAnalytics.getInstance(context)");
        this.analytics = instance;
    }

    @Override
    public void logEvent(String name, Bundle bundle) {
        h_2.c(name, "name");
        // The bundle is passed on exactly as received, including null.
        this.analytics.a(name, bundle);
    }
}
