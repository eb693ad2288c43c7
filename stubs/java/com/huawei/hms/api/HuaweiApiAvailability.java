// Stand-in for HMS Core's com.huawei.hms.api.HuaweiApiAvailability (not served by any public registry).
// HMS Core is a device service that this machine does not have, so it reports "missing" (1) unless a
// test's own call sets another status (setServiceStatus; reset it to SERVICE_MISSING afterwards).
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();
    private static volatile int serviceStatus = SERVICE_MISSING;

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Sets what the device reports from now on (tests only). */
    public static void setServiceStatus(int status) {
        serviceStatus = status;
    }

    public int isHuaweiMobileServicesAvailable(Context context) {
        return serviceStatus;
    }
}
