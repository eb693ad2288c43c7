// Stand-in for the HMS Core client base (com.huawei.hms.*, not served by any public registry), the
// part App Linking (app.linking.impl) builds on. HMS Core is a device service: this stand-in cannot
// reach it and answers as a device without HMS Core does. Written from the callers.
package com.huawei.hms.common.internal;

import android.content.Context;

/**
 * A client of HMS Core. connect() would bind the HMS Core service of at least getMinApkVersion();
 * this stand-in has no such service to bind, so the connection fails with SERVICE_MISSING, as on a
 * device without HMS Core.
 */
public abstract class BaseHmsClient implements AnyClient {
    /** HuaweiApiAvailability's "HMS Core missing" code. */
    public static final int SERVICE_MISSING = 1;

    /**
     * Told when a connection is up; never on this machine (no HMS Core to bind).
     */
    public interface ConnectionCallbacks {
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(int errorCode, String reason);
    }

    private final ClientSettings clientSettings;
    private final OnConnectionFailedListener onConnectionFailedListener;

    public BaseHmsClient(Context context, ClientSettings clientSettings,
            OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        this.clientSettings = clientSettings;
        this.onConnectionFailedListener = onConnectionFailedListener;
    }

    /** Minimum HMS Core version this client needs. */
    public abstract int getMinApkVersion();

    @Override
    public void connect() {
        onConnectionFailedListener.onConnectionFailed(SERVICE_MISSING, "HMS Core (version " + getMinApkVersion()
                + " or later) is not available for " + clientSettings.apiName);
    }
}
