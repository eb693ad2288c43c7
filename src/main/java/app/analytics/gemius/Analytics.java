package app.analytics.gemius;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import analytics.firebase.FirebaseEventLogger;
import analytics.huawei.HuaweiEventLogger;
import app.analytics.events.AnalyticsEventLogger;
import services.ServiceChooserKt;

/**
 * The app's usage events. init picks the event logger of the current mobile service (HMS or GMS),
 * so ServiceManager must be initialized first; every track call then logs one event named after it.
 */
public final class Analytics {

    /**
     * null until init, and replaced by each later init call.
     */
    public static AnalyticsEventLogger eventLogger;

    private Analytics() {
    }

    public static void init(Context context) {
        // The application context is taken so the logger does not keep an Activity that was passed
        // in.
        final Context appContext = context.getApplicationContext();
        // The first lambda builds the Huawei logger and the second the Firebase one; select
        // decides which one is used.
        eventLogger = ServiceChooserKt.<AnalyticsEventLogger>select(
                () -> new HuaweiEventLogger(appContext),
                () -> new FirebaseEventLogger(appContext));
    }

    public static void logEvent(String name, Bundle bundle) {
        // Events raised before init (nothing to send them to) are dropped.
        if (eventLogger != null) {
            eventLogger.logEvent(name, bundle);
        }
    }

    public static void onNotificationReceived() {
        logEvent("notification_received", null);
    }

    public static void trackMenuOpened() {
        logEvent("menu_opened", null);
    }

    public static void trackLatestCategory() {
        logEvent("latest_category", null);
    }

    public static void trackFavouriteCategory() {
        logEvent("favourite_category", null);
    }

    public static void trackNotificationSettings() {
        logEvent("notification_settings", null);
    }

    public static void trackNotificationsEnabled() {
        logEvent("notifications_enabled", null);
    }

    public static void trackNotificationsDisabled() {
        logEvent("notifications_disabled", null);
    }

    public static void trackFavoriteAdded() {
        logEvent("favorite_added", null);
    }

    public static void trackFavoriteRemoved() {
        logEvent("favorite_removed", null);
    }

    public static void trackShare() {
        logEvent("share", null);
    }

    public static void trackDiceClick() {
        logEvent("dice_click", null);
    }

    public static void trackShakeEnabled() {
        logEvent("shake_enabled", null);
    }

    public static void trackShakeDisabled() {
        logEvent("shake_disabled", null);
    }

    public static void trackShake() {
        logEvent("shake", null);
    }

    public static void trackSwipeNext() {
        logEvent("swipe_next", null);
    }

    public static void trackSwipePrevious() {
        logEvent("swipe_previous", null);
    }

    public static void trackPageView(Activity activity) {
        Bundle bundle = new Bundle();
        // Only the simple name is sent, so activities with the same name in different packages
        // report the same screen.
        bundle.putString("screen", activity.getClass().getSimpleName());
        logEvent("page_view", bundle);
    }

    public static void trackAdLarge() {
        logEvent("ad_large", null);
    }

    public static void trackAdView() {
        logEvent("ad_view", null);
    }
}
