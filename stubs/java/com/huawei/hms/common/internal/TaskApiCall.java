// Stand-in for the HMS Core client base (com.huawei.hms.*, not served by any public registry), the
// part App Linking (app.linking.impl) builds on. HMS Core is a device service: this stand-in cannot
// reach it and answers as a device without HMS Core does. Written from the callers.
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

/**
 * One service call: its URI (API method) and JSON parameters. doExecute gets the service's answer
 * (error code and JSON body) and completes the task from it.
 */
public abstract class TaskApiCall {
    private final String uri;
    private final String requestJson;

    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public abstract void doExecute(AnyClient client, ResponseErrorCode responseErrorCode, String response,
            TaskCompletionSource taskCompletionSource);
}
