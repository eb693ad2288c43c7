// Stand-in for the HMS Core client base (com.huawei.hms.*, not served by any public registry), the
// part App Linking (app.linking.impl) builds on. HMS Core is a device service: this stand-in cannot
// reach it and answers as a device without HMS Core does. Written from the callers.
package com.huawei.hms.common;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;

/**
 * Entry to one HMS API: doWrite connects a client made by the API's builder and hands the call's
 * answer to the call's doExecute, which completes the returned task.
 */
public class HuaweiApi<TOption extends Api.ApiOptions> {
    private final Context context;
    private final Api<TOption> api;
    private final AbstractClientBuilder clientBuilder;

    public HuaweiApi(Activity activity, Api<TOption> api, TOption option, AbstractClientBuilder clientBuilder) {
        this((Context) activity, api, option, clientBuilder);
    }

    public HuaweiApi(Context context, Api<TOption> api, TOption option, AbstractClientBuilder clientBuilder) {
        this.context = context;
        this.api = api;
        this.clientBuilder = clientBuilder;
    }

    public int getApiLevel() {
        return 1;
    }

    /**
     * The connection fails here (no HMS Core to bind), so the call gets that failure as its answer:
     * the error code and reason with an empty body.
     */
    public <TResult> Task<TResult> doWrite(final TaskApiCall taskApiCall) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        final AnyClient[] client = new AnyClient[1];
        ClientSettings settings = new ClientSettings(context.getPackageName(), api.getApiName(), getApiLevel());
        client[0] = clientBuilder.buildClient(context, settings, new BaseHmsClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(int errorCode, String reason) {
                Log.w("HuaweiApi", taskApiCall.getUri() + " " + taskApiCall.getRequestJson() + " failed: " + reason);
                taskApiCall.doExecute(client[0], new ResponseErrorCode(errorCode, reason), "", source);
            }
        }, new BaseHmsClient.ConnectionCallbacks() {
        });
        client[0].connect();
        return source.getTask();
    }
}
