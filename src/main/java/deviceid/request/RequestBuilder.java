/*
 * Assembles an upload entry for a batch of events: a header, device identifiers, client info,
 * region and the events themselves, plus a separate map of HTTP headers. All inputs besides the
 * arguments are read from shared singletons such as CacheManager, AppConfig, DeviceIdManager and
 * ChannelConfig. Debug mode from DeviceIdUtil adds a device name to client info and a realtime
 * flag to the headers.
 */
package deviceid.request;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import app.config.facade.AppConfig;
import app.config.facade.ConfigParams;
import deviceid.aaid.DeviceIdManager;
import deviceid.aaid.DeviceIdUtil;
import app.cache.CacheManager;
import app.cache.DeviceProfile;
import sdk.mobile.analytics.core.framework.data.entity.CacheEntry;
import sdk.mobile.analytics.core.framework.data.entity.EventEntry;
import sdk.mobile.analytics.core.framework.device.DeviceInfoBase;
import app.device.DeviceInfo;
import sdk.mobile.analytics.core.framework.log.AppLogger;
import sdk.mobile.analytics.core.framework.protocol.AppContext;
import sdk.mobile.analytics.core.framework.protocol.ChannelConfig;
import sdk.mobile.analytics.core.framework.protocol.RequestFactory;
import sdk.mobile.analytics.core.model.ClientInfo;
import deviceid.model.DeviceIdPayload;
import deviceid.model.ServiceRequest;

import java.util.List;
import java.util.Map;

public class RequestBuilder extends RequestFactory {

    /**
     * Returns null when createEntry yields none; the events list is attached as given, not copied
     * here.
     */
    public static CacheEntry createRequest(List<EventEntry> events, String serviceTag, String type, String serviceId, String oaid) {
        CacheEntry entry = createEntry();
        if (entry == null) {
            return null;
        }

        // The first argument is the app id held by AppContext, which is separate from the serviceTag
        // parameter.
        entry.setHeader(buildServiceRequest(AppContext.getInstance().getAppId(), serviceTag, type, serviceId));
        // Android ID is filled in only when no AAID is available.
        entry.setDeviceId(buildDeviceIdInfo(serviceTag, type));
        entry.setClientInfo(buildClientInfo(type, serviceTag, oaid));
        entry.setRegion(ChannelConfig.getInstance().getChannel());
        entry.setEvents(events);

        return entry;
    }

    public static ServiceRequest buildServiceRequest(String hiAnalyticSdkAppId, String serviceTag, String type, String serviceId) {
        ServiceRequest header = RequestFactory.createServiceRequest(hiAnalyticSdkAppId, serviceTag, type, serviceId);
        // Milliseconds since the epoch as a decimal string, taken per call.
        header.setTimestamp(String.valueOf(System.currentTimeMillis()));
        header.setProductId(CacheManager.getInstance().getAppInfo().getProductId());

        return header;
    }

    public static ClientInfo buildClientInfo(String type, String serviceTag, String oaid) {
        ClientInfo clientInfo = RequestFactory.createClientInfo(type, serviceTag, oaid);
        DeviceProfile deviceProfile = CacheManager.getInstance().getDeviceProfile();
        // A profile built here is not stored back into the cache, so each call repeats the build
        // until the cache holds one.
        if (deviceProfile == null) {
            deviceProfile = DeviceInfo.getDeviceProfile(AppConfig.getContext());
        }
        clientInfo.setDeviceProfile(deviceProfile);

        clientInfo.setHmsVersion(DeviceInfoBase.getHmsVersion());
        String deviceName = "";
        // The device name stays "" outside debug mode. In debug mode it is the global setting
        // "unified_device_name", or Build.MODEL when that setting is null or empty.
        if (DeviceIdUtil.isDebugMode(AppConfig.getContext())) {
            String settingName = Settings.Global.getString(AppConfig.getContext().getContentResolver(), "unified_device_name");
            if (TextUtils.isEmpty(settingName)) {
                settingName = Build.MODEL;
            }
            deviceName = settingName;
        }
        clientInfo.setDeviceName(deviceName);

        return clientInfo;
    }

    public static DeviceIdPayload buildDeviceIdInfo(String serviceTag, String type) {
        DeviceIdPayload payload = createDeviceIdPayload(serviceTag, type);

        payload.setUserId(AppConfig.getUserId());
        payload.setPushToken(DeviceIdManager.getInstance().getPushToken());

        // AAID takes priority over Android ID. With an AAID of "", getDeviceId runs and may itself
        // return "" when Android ID is disabled for this tag and type. With a non-empty AAID,
        // androidId keeps whatever createDeviceIdPayload set.
        String aaid = DeviceIdManager.getInstance().getAaid();
        payload.setAaid(aaid);
        if (TextUtils.isEmpty(aaid)) {
            payload.setAndroidId(DeviceIdManager.getInstance().getDeviceId(serviceTag, type));
        }

        return payload;
    }

    public static Map<String, String> buildHttpHeaders(String serviceTag, String type, String token) {
        Map<String, String> headers = RequestFactory.createHeaders(serviceTag, token);

        // The realtime flag is added only when this app is the one named by the debug system
        // property.
        if (DeviceIdUtil.isDebugMode(AppConfig.getContext())) {
            headers.put("x-hasdk-realtime", "true");
        }

        // These app-info values overwrite any keys with the same names already set by
        // createHeaders.
        headers.put("x-hasdk-productid", CacheManager.getInstance().getAppInfo().getProductId());
        headers.put("x-hasdk-resourceid", CacheManager.getInstance().getAppInfo().getResourceId());
        headers.put("x-hasdk-token", CacheManager.getInstance().getAppInfo().getToken());
        headers.put("x-hasdk-clientid", CacheManager.getInstance().getAppInfo().getClientId());
        Map<String, String> customHeader = ConfigParams.getHeaders(serviceTag, type);
        // Custom headers go in last, so one named like an earlier key, for example
        // "x-hasdk-token", replaces the cached value.
        if (customHeader != null) {
            for (Map.Entry<String, String> entry : customHeader.entrySet()) {
                AppLogger.info("generateHttpHeaders", "add custom header");
                headers.put(entry.getKey(), entry.getValue());
            }
        }

        return headers;
    }
}
