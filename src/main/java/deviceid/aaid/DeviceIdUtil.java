/*
 * Debug mode is on only when the named system property exactly equals this app's package name; a
 * null context or an empty property gives false.
 */
package deviceid.aaid;

import android.content.Context;
import android.text.TextUtils;

import sdk.mobile.analytics.core.framework.device.DeviceInfoBase;
import sdk.mobile.analytics.core.framework.log.AppLogger;

public class DeviceIdUtil extends DeviceInfoBase {

    public static boolean isDebugMode(Context context) {
        String debuggingApp = DeviceInfoBase.getSystemProperty("debug.huawei.hms.analytics.app", "");
        if (context == null || TextUtils.isEmpty(debuggingApp)) {
            AppLogger.info("DeviceIdUtilBase", "debugMode disabled.");
            return false;
        }
        return debuggingApp.equals(context.getPackageName());
    }
}
