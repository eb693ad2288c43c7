/*
 * Sends analytics events to Huawei HiAnalytics through the AnalyticsEventLogger interface. Each
 * call is reshaped before it is passed on: the event name is rewritten, and a missing parameter
 * bundle is replaced, so HiAnalytics always receives a non-null bundle.
 */
package analytics.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;

import app.analytics.events.AnalyticsEventLogger;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class HuaweiEventLogger implements AnalyticsEventLogger {
    public final HiAnalyticsInstance analytics;

    public HuaweiEventLogger(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.analytics = HiAnalytics.getInstance(context);
    }

    @Override
    public void logEvent(String name, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        // Spaces in the event name are replaced with underscores
        String eventName = StringsKt.replace(name, " ", "_", false);
        HiAnalyticsInstance instance = this.analytics;
        Bundle params;
        // A non-null bundle is forwarded as is and the method returns early.
        if (bundle != null) {
            params = bundle;
            if (bundle != null) {
                instance.onEvent(eventName, params);
                return;
            }
        }

        // Reached only when bundle is null. For example, logEvent("screen view", null) ends up as
        // onEvent("screen_view", Bundle.EMPTY).
        params = Bundle.EMPTY;
        instance.onEvent(eventName, params);
    }
}
