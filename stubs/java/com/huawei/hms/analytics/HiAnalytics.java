// Stand-in for the HMS analytics SDK's entry point com.huawei.hms.analytics.HiAnalytics (no public
// registry serves the SDK). getInstance does the SDK's own start-up once per application: fills
// the app's details into the SDK cache (context, package, version, AGC ids from
// agconnect-services.json), gives the device-id manager its context, registers the
// ForegroundTracker on the Application and registers the instance as the event reporter for
// "_openness_config_tag". Written from the callers.
package com.huawei.hms.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import app.cache.AppInfo;
import app.cache.CacheManager;
import app.lifecycle.tracker.ForegroundTracker;
import deviceid.aaid.DeviceIdManager;
import sdk.platform.connect.config.AgcConfig;

public final class HiAnalytics {
    private static HiAnalyticsInstance instance;
    private static Context startedOn;

    private HiAnalytics() {
    }

    public static synchronized HiAnalyticsInstance getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || startedOn != app) {
            start(app);
            instance = new HiAnalyticsInstance();
            bcd.abc().put("_openness_config_tag", instance);
            startedOn = app;
        }
        return instance;
    }

    private static void start(Context app) {
        AppInfo info = CacheManager.getInstance().getAppInfo();
        info.setContext(app);
        info.setPackageName(app.getPackageName());
        try {
            info.setAppVersion(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            info.setAppVersion("");
        }
        AgcConfig config = AgcConfig.of(app);
        info.setProductId(config.getString("client/product_id"));
        info.setClientId(config.getString("client/client_id"));
        info.setResourceId(config.getString("service/analytics/resource_id"));
        info.setRegion(config.getString("region"));
        DeviceIdManager.getInstance().initContext(app);
        ForegroundTracker.getInstance().register(app instanceof Application ? (Application) app : null);
    }
}
