/*
 * HMS call that resolves a link through the "AGCLink.GetAGCLink" API and then may report an
 * analytics event. The framework invokes doExecute with the service's error code and its JSON
 * reply. handleResponse then completes the task, either with ResolvedLinkData or with an
 * ApiException carrying the service's code and reason. After a successful resolution, the reply's
 * haEvent and haParameter are sent to HiAnalytics under mapped event names.
 */
package app.linking.impl;

import android.os.Bundle;

import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.api.client.Status;

import com.huawei.hmf.tasks.TaskCompletionSource;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ResolveLinkTask extends TaskApiCall {
    public HiAnalyticsInstance analytics;

    /**
     * params is the JSON text built by resolveViaAgcService. analytics may be null, and then
     * reporting is skipped.
     */
    public ResolveLinkTask(String params, HiAnalyticsInstance analytics) {
        super("AGCLink.GetAGCLink", params, null);
        this.analytics = analytics;
    }

    @Override
    public void doExecute(AnyClient client, ResponseErrorCode responseErrorCode, String response, TaskCompletionSource taskCompletionSource) {
        // The client is cast to AppLinkingClient for handleResponse's signature; handleResponse
        // does not read it.
        this.handleResponse((AppLinkingClient) client, responseErrorCode, response, taskCompletionSource);
    }

    /**
     * Renames the three known service event names and passes any other name through unchanged. For
     * example, "$OpenAppFromAGCLink" becomes "$OpenAppFromAppLinking". The input comes from
     * optString, so it is never null for the switch.
     */
    public final String mapEventName(String agcEvent) {
        String event = agcEvent;
        switch (agcEvent) {
            case "$OpenAppFromAGCLink":
                event = "$OpenAppFromAppLinking";
                break;
            case "$ReOpenAppFromAGCLink":
                event = "$ReOpenAppFromAppLinking";
                break;
            case "$UpdateAppFromAGCLink":
                event = "$UpdateAppFromAppLinking";
                break;
            default:
        }
        return event;
    }

    public void handleResponse(AppLinkingClient clientInstance, ResponseErrorCode errorCode, String response, TaskCompletionSource<ResolvedLinkData> taskCompletionSource) {
        // Success needs error code 0 and a non-empty reply. An empty reply with code 0 still takes
        // the ApiException branch, with code 0.
        if (errorCode.getErrorCode() == 0 && response.length() != 0) {
            JSONObject content;
            try {
                content = new JSONObject(response);
            } catch (JSONException e) {
                taskCompletionSource.setException(e);
                return;
            }

            String resolveAgcLink = content.optString("agcLink");
            String resolveDeepLink = content.optString("deepLink");
            long resolveMinAppVersionCode = content.optLong("minVersion");
            long resolveClickTimestamp = content.optLong("clickTimestamp", 0);
            ResolvedLink link = new ResolvedLink(resolveAgcLink, resolveDeepLink, resolveMinAppVersionCode, resolveClickTimestamp);
            // The result is set before reporting, so any later problem with the analytics data
            // cannot change the resolved link.
            taskCompletionSource.setResult(new ResolvedLinkData(link));

            if(analytics == null) {
                return;
            }

            String haEvent = content.optString("haEvent");
            String haParameter = content.optString("haParameter");
            // Both values must be non-empty. For example, haParameter {"a":"1","b":2} becomes a
            // Bundle with the string values "1" and "2".
            if (haEvent.length() > 0 && haParameter.length() > 0) {
                try {
                    Bundle bundle = new Bundle();
                    JSONObject data = new JSONObject(haParameter);
                    Iterator<String> keys = data.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // optString turns every value, numbers included, into its string form.
                        bundle.putString(key, data.optString(key));
                    }
                    String mappedEvent = mapEventName(haEvent);
                    Logger.d("AppLinkingSDK", "applinking report ha event : " + mappedEvent);
                    analytics.onEvent(mappedEvent, bundle);
                } catch (JSONException e) {
                    // A malformed haParameter ends here: the event is not sent and the task result
                    // is unaffected.
                    Logger.e("AppLinkingSDK", "json error", e);
                }
            }
        } else {
            // Carries the framework's error code and reason into the failed task.
            taskCompletionSource.setException(new ApiException(new Status(errorCode.getErrorCode(), errorCode.getErrorReason())));
        }
    }
}
