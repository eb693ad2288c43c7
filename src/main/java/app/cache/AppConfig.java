package app.cache;

import java.util.Map;

import org.json.JSONObject;

/**
 * Defaults are a 10 second timeout, 7 retries, loading shown, caching on and debug off. appId,
 * channel, extras and headers start null.
 */
public class AppConfig {
    public String appId;
    public String baseUrl = "";
    public boolean cacheEnabled = true;
    public String channel;
    public boolean debugEnabled = false;
    public boolean enabled;
    public JSONObject extras;
    public Map<String, String> headers;
    public long lastUpdateTime = 0;
    public int maxRetries = 7;
    public boolean offline;
    public String referrer = "";
    public boolean showLoading = true;
    public int timeoutSeconds = 10;
    public TextValue title = new TextValue();
    public boolean autoRefresh;
    public String userAgent = "";

    /**
     * Shallow copy: title, extras and headers are shared with src, so changing the contents of one
     * changes the other. lastUpdateTime is not copied and stays 0.
     */
    public AppConfig(AppConfig src) {
        // Assigned directly, so src's TextValue replaces the one made by the field initializer.
        this.title = src.title;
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
        setOffline(src.offline);
    }

    public boolean isOffline() {
        return this.offline;
    }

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
     * Leaves every field at its declared default.
     */
    public AppConfig() {
    }

    public TextValue getTitle() {
        return this.title;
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

    public void setOffline(boolean offline) {
        this.offline = offline;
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
