/*
 * Carries app and device identity for the cache: names, versions, channel, session and user ids,
 * tokens and a device uuid. Most members are plain fields with accessors. setUuid flags the object
 * dirty when an established uuid changes, getEffectiveVersion prefers a channel version over the
 * app version, and a group of alias accessors reads and writes existing fields under other names.
 * The dirty flag stays set until setDirty(false) is called.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

public class AppInfo {
    public String appKey;
    public String appName;
    public String buildNumber;
    public String channelVersion;
    /**
     * Held as given, so the passed Context stays referenced for as long as this object lives.
     */
    public Context context;
    public String deviceModel;
    /**
     * setUuid only ever raises this to true; lowering it takes an explicit setDirty(false).
     */
    public boolean dirty = false;
    public String extraInfo = "";
    public String installChannel;
    public String osVersion;
    public String pushToken = "";
    /**
     * Default 5; getRetryWindow doubles it.
     */
    public int retryLimit = 5;
    public String sessionId;
    public String sourceTag = "";
    public String startType;
    public String userId;
    /**
     * Starts empty so the first setUuid call counts as the initial assignment and does not raise
     * dirty.
     */
    public String uuid = "";
    public String versionName;

    public String getDeviceModel() {
        return this.deviceModel;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public void setInstallChannel(String installChannel) {
        this.installChannel = installChannel;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void setUuid(String uuid) {
        // Only replacing a non-empty uuid with a different value marks dirty: "" to "a" does not,
        // "a" to "a" does not, "a" to "b" does. Passing null leaves uuid null, and the next call
        // then fails on length(), so callers must pass non-null values.
        if (this.uuid.length() > 0 && !this.uuid.equals(uuid)) {
            setDirty(true);
        }
        this.uuid = uuid;
    }

    public String getStartType() {
        return this.startType;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getInstallChannel() {
        return this.installChannel;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setBuildNumber(String buildNumber) {
        this.buildNumber = buildNumber;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public int getRetryLimit() {
        return this.retryLimit;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Twice retryLimit: the default 5 gives 10. Limits above about 1.07 billion overflow int.
     */
    public int getRetryWindow() {
        return this.retryLimit * 2;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getBuildNumber() {
        return this.buildNumber;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public String getSourceTag() {
        return this.sourceTag;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getPushToken() {
        return this.pushToken;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public String getEffectiveVersion() {
        // TextUtils.isEmpty treats null and "" alike, so channelVersion wins only when it has
        // text. For example, channelVersion "3.0-beta" gives that value, channelVersion "" with
        // versionName "2.1" gives "2.1", and both null gives null.
        if (TextUtils.isEmpty(this.channelVersion)) {
            return this.versionName;
        }
        return this.channelVersion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    // Members the config facade, the lifecycle tracker and the request builder use. Where AppInfo
    // already holds the value under another name they read and write that field: appVersion is
    // versionName, channel is installChannel, intentAction is startType, deviceId is uuid.
    public String packageName;
    public String region;
    public String productId;
    public String resourceId;
    public String clientId;
    /**
     * Starts empty, so getToken returns "" rather than null until the field is assigned.
     */
    public String token = "";
    /**
     * Milliseconds a move to background may last before the next foreground starts a new
     * session: 30 minutes.
     */
    public int sessionTimeout = 30 * 60 * 1000;
    /**
     * Starts at 0 unless the public field is assigned.
     */
    public int maxEvents;

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppVersion() {
        return this.versionName;
    }

    public void setAppVersion(String appVersion) {
        // Writes versionName, so this also changes the fallback used by getEffectiveVersion.
        this.versionName = appVersion;
    }

    public String getChannel() {
        return this.installChannel;
    }

    public void setChannel(String channel) {
        this.installChannel = channel;
    }

    public String getIntentAction() {
        return this.startType;
    }

    public void setIntentAction(String intentAction) {
        this.startType = intentAction;
    }

    /**
     * Same value as getUuid; set it through setUuid so the dirty check applies.
     */
    public String getDeviceId() {
        return this.uuid;
    }

    public String getRegion() {
        return this.region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getSessionTimeout() {
        return this.sessionTimeout;
    }

    public int getMaxEvents() {
        return this.maxEvents;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getResourceId() {
        return this.resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getToken() {
        return this.token;
    }

    public String getClientId() {
        return this.clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
