package sdk.mobile.analytics.core.framework.device;

import android.content.Context;

import app.config.facade.ConfigStrings;

/**
 * Static access to the Android ID stored for an entry key and type.
 */
public abstract class DeviceIdBase {
    /**
     * The id stored for the entry key and type, where DeviceIdManager.getDeviceId keeps the Android
     * ID it read; "" when none is stored.
     */
    public static String queryId(Context context, String tag, String type) {
        return ConfigStrings.getAndroidId(tag, type);
    }
}
