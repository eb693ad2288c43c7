/*
 * Lazily created singleton that holds one Context and resolves device identifiers. The Android ID
 * is gated by configuration and cached per tag and type, the push token is cached in app info with
 * preferences as a fallback, and the AAID comes through DeviceIdFacade. initContext must run
 * first, or the methods that read context pass null onward.
 */
package deviceid.aaid;

import android.content.Context;
import android.text.TextUtils;

import app.config.facade.ConfigParams;
import app.config.facade.ConfigStrings;
import app.cache.CacheManager;
import sdk.mobile.analytics.core.framework.device.DeviceIdBase;
import sdk.mobile.analytics.core.framework.device.DeviceInfoBase;
import sdk.mobile.analytics.core.framework.log.AppLogger;
import sdk.mobile.analytics.core.framework.storage.PreferencesHelper;

public class DeviceIdManager {
    public static DeviceIdManager instance;

    public Context context;

    public static DeviceIdManager getInstance() {
        // The whole check-and-create runs under the class lock, so every caller sees the same
        // instance.
        synchronized (DeviceIdManager.class) {
            if (instance == null) {
                instance = new DeviceIdManager();
            }

            return instance;
        }
    }

    public DeviceIdManager() {

    }

    /**
     * Returns "" unless ConfigParams.isAndroidIdEnabled(tag, type) is true. The cache is neither read nor
     * written in that case.
     */
    public String getDeviceId(String tag, String type) {
        boolean isEnable = ConfigParams.isAndroidIdEnabled(tag, type);
        if (!isEnable) {
            AppLogger.info("DeviceIdManager", "enableAndroidId is disabled TAG\uff1a" + tag + " type: " + type);
            return "";
        }

        // get deviceId from cache
        String deviceId = ConfigStrings.getAndroidId(tag, type);
        // An empty cached value triggers a system read and a store. If the system also returns "",
        // that "" is stored and the next call reads the system again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceInfoBase.getAndroidId(context);
            ConfigStrings.setAndroidId(tag, type, deviceId);
        }

        return deviceId;
    }

    /**
     * Only a call made while context is still null takes effect; after a non-null Context is set,
     * later calls are ignored.
     */
    public void initContext(Context ctx) {
        if (context == null) {
            context = ctx;
        }
    }

    public String getPushToken() {
        String token = CacheManager.getInstance().getAppInfo().getPushToken();
        // Falls back to key "push_token" in preferences file "global_v2" with default "". The
        // result is written back even when empty, so an empty token means preferences are read on
        // every call.
        if (TextUtils.isEmpty(token)) {
            token = PreferencesHelper.getStoredString(context, "global_v2", "push_token", "");

            CacheManager.getInstance().getAppInfo().setPushToken(token);
        }

        return token;
    }

    public String getStoredId(String tag, String type) {
        return DeviceIdBase.queryId(context, tag, type);
    }

    public String getAaid() {
        return DeviceIdFacade.getAaid();
    }

    public void deleteAaid() {
        DeviceIdFacade.deleteAaid(context);
    }
}
