/*
 * Resolves incoming links into ResolvedLinkData and creates short links. An intent that carries a
 * JSON extra is parsed locally. Otherwise, the link goes to the HMS core service through an
 * AppLinkingApi client and ResolveLinkTask when that service is available, or to a backend query
 * through RequestSender when it is not. Link creation maps a flat JSONObject onto a
 * CreateLinkRequest and sends it with RequestSender. Each getAppLinking call replaces the shared
 * apiClient, which resolveViaAgcService then uses. Listeners on backend tasks run on the main
 * executor.
 */
package app.linking.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.huawei.agconnect.applinking.AppLinkingException;
import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.applinking.ShortAppLinking;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsInstance;
import com.huawei.hms.api.HuaweiApiAvailability;

import app.AppContextHolder;
import com.huawei.hmf.tasks.MainExecutor;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.Tasks;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AppLinking实现类
 *
 */
public class AppLinkingImpl extends AGConnectAppLinking {
    /**
     * The singleton is created eagerly and returned by getShared. Its constructor reads the
     * context from AppContextHolder when this class is initialized.
     */
    public static AppLinkingImpl instance = new AppLinkingImpl();
    /**
     * Reassigned on every getAppLinking call. It holds no client until the first such call, and
     * resolveViaAgcService calls doWrite on it.
     */
    public AppLinkingApi apiClient;
    /**
     * Passed to each ResolveLinkTask so that a resolved link can report its analytics event.
     */
    public HiAnalyticsInstance analytics;

    public AppLinkingImpl() {
        Context context = AppContextHolder.getInstance().getContext();
        analytics = HiAnalytics.getInstance(context);
    }

    public static AppLinkingImpl getShared() {
        return instance;
    }

    public final Task<ResolvedLinkData> resolveFromJson(final String json) {
        // Parses the link JSON inside a task. Missing string keys become "" and missing numbers
        // become 0. Malformed JSON fails the task with the JSONException.
        return Tasks.fromCallable(new Callable<ResolvedLinkData>() {
            public ResolvedLinkData call() throws JSONException {
                JSONObject content = new JSONObject(json);

                String resolveAgcLink = content.optString("agcLink");
                String resolveDeepLink = content.optString("deepLink");
                long resolveMinAppVersionCode = content.optLong("minVersion");
                long resolveClickTimestamp = content.optLong("clickTimestamp", 0);
                ResolvedLink link = new ResolvedLink(resolveAgcLink, resolveDeepLink,
                        resolveMinAppVersionCode, resolveClickTimestamp);
                return new ResolvedLinkData(link);
            }
        });
    }

    /**
     * 异步方式生成短链
     *
     * @param parameters The parameters used to create the URL.
     * @return the task of generating short links
     */
    public Task<ShortAppLinking> createShortLink(JSONObject parameters) {
        // The listeners below complete this source. A reply that arrives with a nonzero ret code
        // therefore becomes an AppLinkingException instead of a result.
        final TaskCompletionSource<ShortAppLinking> taskSource = new TaskCompletionSource<>();
        final Task<ShortLinkResponse> task = RequestSender.createLink(buildLinkRequest(parameters));
        task.addOnSuccessListener(MainExecutor.get(), new OnSuccessListener<ShortLinkResponse>() {
            @Override
            public void onSuccess(ShortLinkResponse createLinkResponse) {
                // A delivered reply still needs ret code 0. For example, a reply with ret {code:
                // 1, msg: "x"} fails the task with message "x" and code 1.
                if (createLinkResponse.isSuccess()) {
                    ShortAppLinking shortAppLinking = new ShortAppLinking(createLinkResponse.getShortLink(), createLinkResponse.getTestLink());
                    taskSource.setResult(shortAppLinking);
                } else {
                    taskSource.setException(new AppLinkingException(createLinkResponse.getMessage(), createLinkResponse.getCode()));
                }
            }
        });
        // Failures from token retrieval or from transport pass through unchanged.
        task.addOnFailureListener(MainExecutor.get(), new OnFailureListener() {
            @Override
            public void onFailure(Exception ex) {
                taskSource.setException(ex);
            }
        });
        return taskSource.getTask();
    }

    /**
     * "long_app_linking" takes priority and sends only the long URL. Otherwise a "parameters"
     * object builds a LinkInfo, and its Android, social card and campaign parts are each added
     * only when their trigger key (android_package_name, social_title or campaign_name) is
     * present. With neither key, the request carries only the suffix and an error is logged.
     */
    public final CreateLinkRequest buildLinkRequest(JSONObject parameters) {
        CreateLinkRequest request = new CreateLinkRequest();
        // optString returns "" when "suffix" is absent, so suffixLength is then an empty string
        // rather than null.
        request.setSuffixLength(parameters.optString("suffix"));
        if (parameters.opt("long_app_linking") != null) {
            request.setLongUrl(parameters.optString("long_app_linking"));
        } else if (parameters.optJSONObject("parameters") != null) {
            JSONObject params = parameters.optJSONObject("parameters");
            if (params != null) {
                LinkInfo linkInfo = new LinkInfo();
                // uri_prefix is read from the top-level object, not from the nested "parameters".
                linkInfo.setUriPrefix(parameters.optString("uri_prefix"));
                linkInfo.setDeepLink(params.optString("deeplink"));
                if (params.opt("android_package_name") != null) {
                    AndroidLinkInfo android = new AndroidLinkInfo();
                    android.setPackageName(params.optString("android_package_name"));
                    android.setFallbackUrl(params.optString("android_fallback_url"));
                    // Without this key, minVersionCode stays null and getMinVersionCode reports 0.
                    if (params.opt("android_min_version") != null) {
                        android.setMinVersionCode(params.optLong("android_min_version"));
                    }
                    linkInfo.setAndroidInfo(android);
                }
                if (params.opt("social_title") != null) {
                    SocialCardInfo socialCard = new SocialCardInfo();
                    socialCard.setTitle(params.optString("social_title"));
                    socialCard.setDescription(params.optString("social_desc"));
                    socialCard.setImageUrl(params.optString("social_image"));
                    linkInfo.setSocialCard(socialCard);
                }
                if (params.opt("campaign_name") != null) {
                    CampaignInfo campaign = new CampaignInfo();
                    campaign.setName(params.optString("campaign_name"));
                    campaign.setMedium(params.optString("campaign_medium"));
                    campaign.setChannel(params.optString("campaign_channel"));
                    linkInfo.setCampaignInfo(campaign);
                }
                request.setLinkInfo(linkInfo);
            }
        } else {
            Logger.e("AppLinkingSDK", "call setUriPrefix() or setLongLink() first.");
        }
        return request;
    }

    /**
     * Builds the service request from the app's package name, its version code and the link. A
     * JSON error is only logged, and whatever was already put is still sent.
     */
    public final Task<ResolvedLinkData> resolveViaAgcService(String link) {
        JSONObject params = new JSONObject();
        try {
            Context context = AppContextHolder.getInstance().getContext();
            // putOpt skips null values. A null link, or an app version that could not be read, is
            // therefore left out of the request.
            params.putOpt("packageName", context.getPackageName());
            params.putOpt("appVersion", LinkUtils.getAppVersion(context));
            params.putOpt("url", link);
        } catch (JSONException e) {
            Logger.e("AppLinkingSDK", "json error", e);
        }
        return apiClient.doWrite(new ResolveLinkTask(params.toString(), analytics));
    }

    /**
     * Looks up a short or long link through the backend query API. A null or empty url skips the
     * request and yields a successful task holding ResolvedLinkData(null).
     */
    public final Task<ResolvedLinkData> queryLinkData(final String url) {
        if (url != null && url.length() != 0) {
            QueryLinkRequest request = new QueryLinkRequest();
            request.setShortOrLongUrl(url);
            final TaskCompletionSource<ResolvedLinkData> taskSource = new TaskCompletionSource<>();
            // Taken before the request is sent, so the click time records when resolution started
            // rather than when the reply arrived.
            final long clickTimestamp = System.currentTimeMillis();
            final Task<QueryLinkResponse> task = RequestSender.queryLink(request);
            task.addOnSuccessListener(MainExecutor.get(), new OnSuccessListener<QueryLinkResponse>() {
                @Override
                public void onSuccess(QueryLinkResponse queryLinkResponse) {
                    // A success code without linkInfo is still treated as a failure and carries
                    // the reply's code and message.
                    if (queryLinkResponse.isSuccess() && queryLinkResponse.getLinkInfo() != null) {
                        long minVersionCode = 0;
                        if (queryLinkResponse.getLinkInfo().getAndroidInfo() != null) {
                            minVersionCode = queryLinkResponse.getLinkInfo().getAndroidInfo().getMinVersionCode();
                        }
                        // The resolved link is the queried url itself. Only the deep link and the
                        // minimum version come from the reply.
                        ResolvedLink link = new ResolvedLink(url, queryLinkResponse.getLinkInfo().getDeepLink(), minVersionCode, clickTimestamp);
                        taskSource.setResult(new ResolvedLinkData(link));
                    } else {
                        taskSource.setException(new AppLinkingException(queryLinkResponse.getMessage(), queryLinkResponse.getCode()));
                    }
                }
            });
            task.addOnFailureListener(MainExecutor.get(), new OnFailureListener() {
                @Override
                public void onFailure(Exception ex) {
                    taskSource.setException(ex);
                }
            });
            return taskSource.getTask();
        } else {
            return Tasks.fromCallable(new Callable<ResolvedLinkData>() {
                public ResolvedLinkData call() {
                    return new ResolvedLinkData(null);
                }
            });
        }
    }

    /**
     * Chooses the resolution path for an intent. The API client is rebuilt on each call and bound
     * to the activity when one is given, otherwise to the application context.
     */
    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity activity, final Intent intent) {
        if (activity == null) {
            Context context = AppContextHolder.getInstance().getContext();
            apiClient = new AppLinkingApi(context);
        } else {
            apiClient = new AppLinkingApi(activity);
        }
        final String agcLinkJson = intent.getStringExtra("com.huawei.agc.links.AGC_LINK_DATA");
        Task<ResolvedLinkData> task;
        // When HMS is available and there is no embedded extra, the service task is the result.
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(AppContextHolder.getInstance().getContext()) == HuaweiApiAvailability.SUCCESS) {
            task = resolveViaAgcService(intent.getDataString());
            if (agcLinkJson == null) {
                return task;
            }
        } else if (agcLinkJson == null) {
            // intent.getDataString() may be null, and queryLinkData answers that with empty link
            // data.
            return queryLinkData(intent.getDataString());
        }
        // Reached whenever the extra is present, whether or not HMS is available.
        return resolveFromJson(agcLinkJson);
    }

    @Override
    public Task<ResolvedLinkData> getAppLinking(Activity activity, final Uri uri) {
        if (activity == null) {
            Context context = AppContextHolder.getInstance().getContext();
            apiClient = new AppLinkingApi(context);
        } else {
            apiClient = new AppLinkingApi(activity);
        }

        // Uses the same selection as the intent variant but without the embedded-JSON step. uri
        // must be non-null because toString is called on it.
        if (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(AppContextHolder.getInstance().getContext()) == HuaweiApiAvailability.SUCCESS) {
            return resolveViaAgcService(uri.toString());
        }
        return queryLinkData(uri.toString());
    }

    /**
     * 解析短链
     *
     * @param intent MainActivity 获取意图
     * @return 用户在Console上配置的数据
     */
    @Override
    public Task<ResolvedLinkData> getAppLinking(Intent intent) {
        // The null activity makes getAppLinking bind the API client to the application context.
        return getAppLinking(null, intent);
    }

    /**
     * 解析短链
     *
     * @param uri 短链
     * @return 用户在Console上配置的跳转数据
     */
    @Override
    public Task<ResolvedLinkData> getAppLinking(Uri uri) {
        return getAppLinking(null, uri);
    }
}
