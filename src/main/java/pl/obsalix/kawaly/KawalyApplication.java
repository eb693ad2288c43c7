/*
 * Application entry point: onCreate plants a Timber tree that copies log lines to the crash
 * logger, turns on crash collection, sets up analytics and the consent hub, and subscribes to the
 * "everybody" push topic. The class registers itself as the hub's ApplicationCallbacks listener,
 * so hub events reach KawalyCore as page views, session resume and pause calls, and tracked
 * events. The Timber tree is planted first, so any Timber logging from the later setup steps is
 * already forwarded.
 */
package pl.obsalix.kawaly;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import kotlin.Unit;

import app.analytics.KawalyCore;
import app.notification.KawalyMessagingService;
import services.ServiceManager;
import crash.CrashLogger;
import app.push.PushManager;
import app.consent.AnalyticsHub;
import app.consent.AnalyticsHub.AnalyticsFeature;
import app.consent.ApplicationCallbacks;
import app.analytics.gemius.Analytics;

import timber.log.Timber;

public class KawalyApplication extends MultiDexApplication implements ApplicationCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();

        Timber.plant(new LoggingTree());

        ServiceManager.INSTANCE.initialize(this);

        CrashLogger.INSTANCE.setCollectionEnabled(true);
        Analytics.init(this);
        KawalyCore.INSTANCE.setup(getApplicationContext(), "Kawaly");

        AnalyticsHub.getInstance(this).setListener(this);
        AnalyticsHub.getInstance(this).setProduct(AnalyticsFeature.INT_PARTNERS_ANALYTICS);

        PushManager.INSTANCE.setMessagingService(new KawalyMessagingService(this));
        // Both callbacks return Unit.INSTANCE because the push API takes Kotlin function types. A
        // failure is only logged, so startup continues without the topic subscription.
        PushManager.INSTANCE.subscribeToTopic(this, "everybody", () -> {
            return Unit.INSTANCE;
        }, e -> {
            Log.e("CloudMessagingServices", "subscribeToTopic", e);
            return Unit.INSTANCE;
        });
    }

    public static class LoggingTree extends Timber.Tree {

        @Override
        public void log(int priority, String tag, String message, Throwable throwable) {
            if (priority != Log.VERBOSE && priority != Log.DEBUG) { // pomija logi VERBOSE i DEBUG
                // Example: an INFO message "loaded" logged on the main thread is recorded as
                // "[main] loaded".
                String threadName = "[" + Thread.currentThread().getName() + "]";
                String formattedMessage = threadName + " " + message;

                CrashLogger.INSTANCE.log(formattedMessage);

                // The throwable's message is recorded as a separate line, but its stack trace is
                // not. A throwable whose message is null adds nothing.
                if (throwable != null && throwable.getMessage() != null) {
                    CrashLogger.INSTANCE.log(throwable.getMessage());
                }
            }
        }
    }

    @Override
    public void onReset() {
        KawalyCore.INSTANCE.endPageView(0, 0, 0, false);
    }

    @Override
    public void onResourceAdded(int resource) {
        KawalyCore.INSTANCE.session.onResume(resource);
    }
    @Override
    public void onResourceRemoved(int resource) {
        KawalyCore.INSTANCE.session.onPause(resource);
    }

    @Override
    public void onPrivacyScreen() {
        KawalyCore.INSTANCE.trackPageView("kawaly_rodo", null, null, null, null, null, false);
    }

    @Override
    public void onTrackPage(String url, String title, String referrer) {
        // The hub's page callback is forwarded as an event, not as a page view, with url, title
        // and referrer kept in the same order.
        KawalyCore.INSTANCE.trackEvent(url, title, referrer);
    }
}
