/*
 * Mutable holder for one app's settings: public fields carry defaults (retries 7, timeout 10,
 * cache and loading on, debug off), and plain setters and getters read and write them. A copy
 * constructor duplicates a config. Callers may use the fields directly or the accessors; both
 * reach the same storage, so there is no extra state or required call order.
 */
package app.cache;

import java.util.Map;

import org.json.JSONObject;

public class AppConfig {
    public String appId;
    public String baseUrl = "";
    public boolean cacheEnabled = true;
    public String channel;
    public boolean debugEnabled = false;
    public boolean enabled;
    public JSONObject extras;
    public Map<String, String> headers;
    /**
     * Starts at 0 and only setLastUpdateTime changes it.
     */
    public long lastUpdateTime = 0;
    public int maxRetries = 7;
    public boolean androidIdEnabled;
    public String referrer = "";
    public boolean showLoading = true;
    public int timeoutSeconds = 10;
    /**
     * Starts as an empty holder, so getAndroidId on a default-built config returns a non-null
     * TextValue whose value is null.
     */
    public TextValue androidId = new TextValue();
    public boolean autoRefresh;
    public String userAgent = "";

    /**
     * Shallow copy: androidId, extras and headers are shared with src, so changing the contents of one
     * changes the other. lastUpdateTime is not copied and stays 0.
     */
    public AppConfig(AppConfig src) {
        // Assigned directly because the class defines no setter for androidId.
        this.androidId = src.androidId;
        // Each remaining field goes through its setter; the setters only assign, so the order here
        // carries no dependency.
        setEnabled(src.enabled);
        setAppId(src.appId);
        setChannel(src.channel);
        setBaseUrl(src.baseUrl);
        setUserAgent(src.userAgent);
        setExtras(src.extras);
        setReferrer(src.referrer);
        setAutoRefresh(src.autoRefresh);
        setTimeoutSeconds(src.timeoutSeconds);
        setMaxRetries(src.maxRetries);
        setShowLoading(src.showLoading);
        setCacheEnabled(src.cacheEnabled);
        setDebugEnabled(src.debugEnabled);
        setHeaders(src.headers);
        setAndroidIdEnabled(src.androidIdEnabled);
    }

    public boolean isAndroidIdEnabled() {
        return this.androidIdEnabled;
    }

    /**
     * Returns the live map, so edits through it also reach configs copied from this one.
     */
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setExtras(JSONObject extras) {
        this.extras = extras;
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    /**
     * Leaves every field at its initializer: appId, channel, extras and headers are null; baseUrl,
     * referrer and userAgent are empty; enabled, autoRefresh and androidIdEnabled are false.
     */
    public AppConfig() {
    }

    /**
     * Returns the held object, not a copy, so setValue on the result changes this config and any
     * copy built from it.
     */
    public TextValue getAndroidId() {
        return this.androidId;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public int getTimeoutSeconds() {
        return this.timeoutSeconds;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isAutoRefresh() {
        return this.autoRefresh;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAndroidIdEnabled(boolean androidIdEnabled) {
        this.androidIdEnabled = androidIdEnabled;
    }

    public String getChannel() {
        return this.channel;
    }

    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public boolean isDebugEnabled() {
        return this.debugEnabled;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }
}
