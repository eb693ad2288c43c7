/*
 * HMS API wrapper bound to the "AGCLinks.API" descriptor. Both constructors hand the framework a
 * ClientBuilder, and the framework uses it to create an AppLinkingClient when it connects.
 * AppLinkingImpl builds a new instance on each getAppLinking call and sends ResolveLinkTask calls
 * through its doWrite.
 */
package app.linking.impl;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;

public class AppLinkingApi extends HuaweiApi<AppLinkingApi.NoOptions> {
    /**
     * A single static descriptor, shared by every instance, that both constructors register with.
     */
    public static final Api<NoOptions> API = new Api<>("AGCLinks.API");

    public AppLinkingApi(Activity activity) {
        super(activity, API, new NoOptions(), new ClientBuilder());
    }

    public AppLinkingApi(Context context) {
        super(context, API, new NoOptions(), new ClientBuilder());
    }

    @Override
    public int getApiLevel() {
        return 2;
    }

    /**
     * The factory the HMS base class is given for building the connection client. buildClient only
     * delegates to newClient, which returns the concrete AppLinkingClient.
     */
    public static class ClientBuilder extends AbstractClientBuilder {
        @Override
        public AnyClient buildClient(Context context, ClientSettings settings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectCallbacks) {
            return newClient(context, settings, onConnectionFailedListener, connectCallbacks);
        }

        public AppLinkingClient newClient(Context context, ClientSettings settings, BaseHmsClient.OnConnectionFailedListener onConnectionFailedListener, BaseHmsClient.ConnectionCallbacks connectionCallbacks) {
            return new AppLinkingClient(context, settings, onConnectionFailedListener, connectionCallbacks);
        }
    }

    /**
     * An empty options marker, so the API is created without any configuration values.
     */
    public static class NoOptions implements Api.ApiOptions.HasOptions {
    }
}
