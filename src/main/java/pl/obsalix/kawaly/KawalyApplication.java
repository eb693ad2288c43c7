package pl.obsalix.kawaly;

import android.util.Log;

import l.d_2;

import shared.core.main.KawalyCore;
import shared.core.base.context.ApplicationContextHolder;
import shared.core.services.errors.reporting.ErrorReporter;
import shared.core.services.debug.logging.DebugLog;
import shared.core.services.push.messaging.PushMessaging;
import shared.core.tracking.AnalyticsHub;
import shared.core.tracking.AnalyticsHub.AnalyticsFeature;
import shared.core.tracking.ApplicationCallbacks;
import shared.core.base.analytics.Analytics;

import q.a.a;

/**
 * Application entry point; it also serves as the analytics hub's callback target, passing resets,
 * resource changes and page tracking on to KawalyCore.
 */
public class KawalyApplication extends e.s.b implements ApplicationCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();

        // Plants the logging tree first, so log calls made by the setup steps below already reach
        // it.
        a.c(new LoggingTree());

        ErrorReporter.install(this);

        DebugLog.setEnabled(true);
        Analytics.init(this);
        KawalyCore.INSTANCE.initialize(getApplicationContext(), "Kawaly");

        // Callbacks are set before the feature is enabled, so events raised while it starts up
        // have somewhere to go.
        AnalyticsHub.getInstance(this).setCallbacks(this);
        AnalyticsHub.getInstance(this).enable(AnalyticsFeature.INT_PARTNERS_ANALYTICS);

        PushMessaging.setContextHolder(new ApplicationContextHolder(this));
        // Both callbacks return the same value; a failed subscription is only logged and does not
        // stop startup.
        PushMessaging.subscribeToTopic(this, "everybody", () -> {
            return d_2.a;
        }, e -> {
            Log.e("CloudMessagingServices", "subscribeToTopic", e);
            return d_2.a;
        });
    }

    public static class LoggingTree extends a.b {

        @Override
        public void h(int priority, String tag, String message, Throwable throwable) {
            // Only INFO and higher priorities are passed on, each message prefixed with the name
            // of the thread that logged it.
            if (priority != Log.VERBOSE && priority != Log.DEBUG) { // pomija logi VERBOSE i DEBUG
                String threadName = "[" + Thread.currentThread().getName() + "]";
                String formattedMessage = threadName + " " + message;

                DebugLog.log(formattedMessage);

                // A throwable with a null message adds nothing, so its stack trace is never
                // written to the debug log.
                if (throwable != null && throwable.getMessage() != null) {
                    DebugLog.log(throwable.getMessage());
                }
            }
        }
    }

    @Override
    public void onReset() {
        // Resets the core state to zero and false when the analytics side reports a reset.
        KawalyCore.INSTANCE.update(0, 0, 0, false);
    }

    @Override
    public void onResourceAdded(int resource) {
        KawalyCore.INSTANCE.resourceTracker.add(resource);
    }
    @Override
    public void onResourceRemoved(int resource) {
        KawalyCore.INSTANCE.resourceTracker.remove(resource);
    }

    @Override
    public void onPrivacyScreen() {
        KawalyCore.INSTANCE.trackScreen("kawaly_rodo", null, null, null, null, null, false);
    }

    @Override
    public void onTrackPage(String url, String title, String referrer) {
        KawalyCore.INSTANCE.trackPage(url, title, referrer);
    }
}
