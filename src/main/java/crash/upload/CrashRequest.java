/*
 * Holds one crash upload: the annotated fields become the URL, the headers and the body of the
 * request. The constructor fills the app identifiers from the AGC config, fillFrom adds the event
 * together with its request id, app version, library version and device model, and setToken adds
 * the client token. A request is complete only after all three steps.
 */
package crash.upload;

import android.content.Context;

import com.huawei.agconnect.crash.internal.bean.DeviceInfo;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.agconnect.https.annotation.Body;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

import sdk.platform.connect.config.AgcConfig;

/**
 * Crash request
 */
public class CrashRequest {
    /**
     * UrlRewriteInterceptor in CrashBackend replaces the scheme and host with https and a
     * configured collector host, so only the path here carries through.
     */
    @Url
    public String url = "https://localhost/v1/crashlogs";

    @Header("App-Id")
    public String appId;
    @Header("x-hasdk-productid")
    public String productId;
    @Header("x-hasdk-resourceid")
    public String resourceId;
    @Header("x-hasdk-clientid")
    public String clientId;
    @Header("x-hasdk-token")
    public String token;
    @Header("sdkPlatform")
    public String sdkPlatform = "Android";
    @Header("Sdk-Name")
    public String sdkName;
    @Header("App-Ver")
    public String appVer;
    @Header("Request-Id")
    public String requestId;
    @Header("Sdk-Ver")
    public String sdkVer;

    @Header("sdkVersion")
    public String sdkVersion = "1.3.2.301";
    @Body
    public EventBody eventBody;

    @Header("Device-Type")
    public String deviceType;

    public CrashRequest(Context context) {
        AgcConfig config = AgcConfig.of(context);
        appId = config.getString("client/app_id");
        productId = config.getString("client/product_id");
        resourceId = config.getString("service/analytics/resource_id");
        clientId = config.getString("client/client_id");
        sdkName = "agconnect-crash";
    }

    /**
     * Reads the header, the event and the device info with no null checks, so the EventBody must
     * contain all three.
     */
    public void fillFrom(EventBody eventBody) {
        this.eventBody = eventBody;
        this.requestId = eventBody.getHeader().getRequestid();
        DeviceInfo deviceInfo = eventBody.getEvent().getDeviceInfo();
        this.appVer = deviceInfo.getAppver();
        this.sdkVer = deviceInfo.getLibver();
        this.deviceType = deviceInfo.getModel();
    }

    public void setToken(String token) {
        this.token = token;
    }
}
