/*
 * Static facade over the app info object held by the CacheManager singleton, with no state of its
 * own. Every method fetches the singleton and its app info afresh on each call and reads or writes
 * one field, so values set here are seen by any code reading the same app info. Only package name,
 * app version and channel can be set here; the other fields are read-only through this class.
 */
package app.config.facade;

import android.content.Context;

import app.cache.CacheManager;

import java.util.Set;

public abstract class AppConfig {
    /**
     * Returns the keys of the cached config entries, not app info fields.
     */
    public static Set<String> getKeys() {
        return CacheManager.getInstance().getEntryKeys();
    }

    public static void setPackageName(String packageName) {
        CacheManager.getInstance().getAppInfo().setPackageName(packageName);
    }

    public static String getPackageName() {
        return CacheManager.getInstance().getAppInfo().getPackageName();
    }

    public static void setAppVersion(String appVersion) {
        CacheManager.getInstance().getAppInfo().setAppVersion(appVersion);
    }

    public static String getAppVersion() {
        return CacheManager.getInstance().getAppInfo().getAppVersion();
    }

    public static void setChannel(String channel) {
        CacheManager.getInstance().getAppInfo().setChannel(channel);
    }

    public static String getChannel() {
        return CacheManager.getInstance().getAppInfo().getChannel();
    }

    public static String getRegion() {
        return CacheManager.getInstance().getAppInfo().getRegion();
    }

    public static String getDeviceId() {
        return CacheManager.getInstance().getAppInfo().getDeviceId();
    }

    public static int getSessionTimeout() {
        return CacheManager.getInstance().getAppInfo().getSessionTimeout();
    }

    public static int getMaxEvents() {
        return CacheManager.getInstance().getAppInfo().getMaxEvents();
    }

    public static Context getContext() {
        return CacheManager.getInstance().getAppInfo().getContext();
    }

    public static String getUserId() {
        return CacheManager.getInstance().getAppInfo().getUserId();
    }
}
