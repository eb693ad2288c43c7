/*
 * HMS connection client for the link service, created by AppLinkingApi.ClientBuilder. Apart from
 * the HmsClient behaviour, it only adds the minimum service APK version it reports through
 * getMinApkVersion.
 */
package app.linking.impl;

import android.content.Context;

import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.HmsClient;

public class AppLinkingClient extends HmsClient {
    public AppLinkingClient(Context context, ClientSettings clientSettings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
        super(context, clientSettings, onConnectionFailedListener, connectionCallbacks);
    }

    @Override
    public int getMinApkVersion() {
        return 40000300;
    }
}
