package sdk.mobile.analytics.core.model;

import org.json.JSONException;
import org.json.JSONObject;

import app.cache.DeviceProfile;

/**
 * The app and device part of an upload request.
 */
public class ClientInfo {
    public String packageName;
    public String appVersion;
    public String channel;
    public String oaid;
    public String osVersion;
    public String model;
    public String networkType;
    public DeviceProfile deviceProfile;
    public String hmsVersion;
    public String deviceName;

    public void setDeviceProfile(DeviceProfile deviceProfile) {
        this.deviceProfile = deviceProfile;
    }

    public void setHmsVersion(String hmsVersion) {
        this.hmsVersion = hmsVersion;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Fields left null produce no key, since JSONObject.put with a null value stores nothing. The
     * five profile keys appear only when a device profile was set. Screen height and width go in
     * as JSON numbers, the rest as strings.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("package", packageName);
        json.put("appversion", appVersion);
        json.put("channel", channel);
        json.put("oaid", oaid);
        json.put("os_version", osVersion);
        json.put("model", model);
        json.put("network", networkType);
        json.put("hmsversion", hmsVersion);
        json.put("devicename", deviceName);
        if (deviceProfile != null) {
            json.put("language", deviceProfile.language);
            json.put("romversion", deviceProfile.romVersion);
            json.put("manufacturer", deviceProfile.manufacturer);
            json.put("screen_height", deviceProfile.screenHeight);
            json.put("screen_width", deviceProfile.screenWidth);
        }
        return json;
    }
}
