// Stand-in for the AGC App Linking SDK entry class (com.huawei.agconnect.applinking, not served by
// any public registry). Written from the callers: the four getAppLinking overloads the project's
// app.linking.impl.AppLinkingImpl implements, and getInstance() handing out that implementation.
package com.huawei.agconnect.applinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hmf.tasks.Task;

import app.linking.impl.AppLinkingImpl;

public abstract class AGConnectAppLinking {
    /**
     * The host's entry point; the work is done by the project's AppLinkingImpl.
     */
    public static AGConnectAppLinking getInstance() {
        return AppLinkingImpl.getShared();
    }

    public abstract Task<ResolvedLinkData> getAppLinking(Activity activity, Intent intent);

    public abstract Task<ResolvedLinkData> getAppLinking(Activity activity, Uri uri);

    public abstract Task<ResolvedLinkData> getAppLinking(Intent intent);

    public abstract Task<ResolvedLinkData> getAppLinking(Uri uri);
}
