// Stand-in for com.huawei.agconnect.crash.AGConnectCrash (AppGallery Connect crash), which no
// registry serves: the crash SDK's public entry, handing its calls to crash.upload.CrashImpl.
package com.huawei.agconnect.crash;

import crash.upload.CrashImpl;

public class AGConnectCrash {
    private static final AGConnectCrash instance = new AGConnectCrash();

    private final ICrash impl = new CrashImpl();

    public static AGConnectCrash getInstance() {
        return instance;
    }

    /**
     * Switches crash collection on or off; the choice is kept in the app's preferences.
     */
    public void enableCrashCollection(boolean enable) {
        impl.enableCrashCollection(enable);
    }
}
