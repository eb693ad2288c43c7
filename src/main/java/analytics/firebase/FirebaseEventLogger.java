/*
 * Sends analytics events to Firebase Analytics through the shared AnalyticsEventLogger interface.
 * The Firebase instance is fetched once from the context at construction, and every event goes to
 * it.
 */
package analytics.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.analytics.events.AnalyticsEventLogger;
import kotlin.jvm.internal.Intrinsics;

public final class FirebaseEventLogger implements AnalyticsEventLogger {
    public final FirebaseAnalytics analytics;

    public FirebaseEventLogger(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        FirebaseAnalytics instance = FirebaseAnalytics.getInstance(context);
        Intrinsics.checkExpressionValueIsNotNull(instance, "FirebaseAnalytics.getInstance(context)");
        this.analytics = instance;
    }

    @Override
    public void logEvent(String name, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        // The name and bundle are forwarded unchanged, so a null bundle reaches Firebase as null;
        // the Huawei logger substitutes an empty bundle instead.
        this.analytics.logEvent(name, bundle);
    }
}
