package sdk.mobile.analytics.core.framework.protocol;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import app.config.facade.AppConfig;
import app.device.DeviceInfo;
import deviceid.model.DeviceIdPayload;
import deviceid.model.ServiceRequest;
import sdk.mobile.analytics.core.framework.data.entity.CacheEntry;
import sdk.mobile.analytics.core.model.ClientInfo;

/**
 * Builds the parts of an upload request; RequestBuilder fills in the rest.
 */
public class RequestFactory {

    /**
     * Every field stays null until set, and toJson needs header, deviceId and clientInfo.
     */
    public static CacheEntry createEntry() {
        return new CacheEntry();
    }

    /**
     * The request header: sent unencrypted (cipher "0"), with a new request id each time.
     */
    public static ServiceRequest createServiceRequest(String sdkAppId, String serviceTag, String type, String serviceId) {
        // timestamp is left unset here for the caller to fill in.
        ServiceRequest request = new ServiceRequest();
        request.appId = sdkAppId;
        request.serviceTag = serviceTag;
        request.serviceId = serviceId;
        request.cipher = "0";
        // Hyphens are dropped, leaving the UUID's 32 hex characters.
        request.requestId = UUID.randomUUID().toString().replace("-", "");
        return request;
    }

    public static ClientInfo createClientInfo(String type, String serviceTag, String oaid) {
        ClientInfo info = new ClientInfo();
        info.packageName = AppConfig.getPackageName();
        info.appVersion = AppConfig.getAppVersion();
        info.channel = AppConfig.getChannel();
        info.oaid = oaid;
        info.osVersion = Build.VERSION.RELEASE;
        info.model = Build.MODEL;
        info.networkType = DeviceInfo.getNetworkType(AppConfig.getContext());
        return info;
    }

    public static DeviceIdPayload createDeviceIdPayload(String serviceTag, String type) {
        return new DeviceIdPayload();
    }

    public static Map<String, String> createHeaders(String serviceTag, String token) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        // This is null before the SDK has a context. HashMap keeps the null value.
        headers.put("App-Id", AppContext.getInstance().getAppId());
        headers.put("servicetag", serviceTag);
        // The token is appended as given, so a null token gives "Bearer null".
        headers.put("Authorization", "Bearer " + token);
        return headers;
    }
}
