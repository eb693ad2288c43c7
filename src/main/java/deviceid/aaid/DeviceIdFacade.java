/*
 * Static entry points that forward to the shared AaidProcessor; deleteAaid drops a null context so
 * the processor never receives one.
 */
package deviceid.aaid;

import android.content.Context;

import sdk.mobile.analytics.core.framework.device.DeviceIdBase;

public abstract class DeviceIdFacade extends DeviceIdBase {

    public static String getAaid() {
        return AaidProcessor.getInstance().getAaid();
    }

    public static void deleteAaid(Context context) {
        if (context == null) {
            return;
        }
        AaidProcessor.getInstance().deleteAaid(context);
    }
}
