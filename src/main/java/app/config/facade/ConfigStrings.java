package app.config.facade;

import app.cache.ConfigGroup;
import app.cache.CacheManager;
import app.cache.TextValue;
import app.cache.AppConfig;

public abstract class ConfigStrings {
    /**
     * Returns "" instead of null when the entry, its type config or its androidId is missing, so
     * callers can use the result directly.
     */
    public static String getAndroidId(String entryKey, String type) {
        TextValue res = getAndroidIdValue(entryKey, type);
        if (res != null) {
            return res.getValue();
        }
        return "";
    }

    /**
     * Does nothing when the entry, type or androidId item is missing.
     */
    public static void setAndroidId(String entryKey, String type, String value) {
        TextValue item = getAndroidIdValue(entryKey, type);
        if (item != null) {
            item.setValue(value);
        }
    }

    /**
     * A missing entry or type reads as auto-refresh off.
     */
    public static boolean isAutoRefresh(String entryKey, String type) {
        ConfigGroup entry = CacheManager.getInstance().getEntry(entryKey);
        if (entry != null) {
            AppConfig typeConfig = entry.getTypeConfig(type);
            if (typeConfig != null) {
                return typeConfig.isAutoRefresh();
            }
        }
        return false;
    }

    /**
     * Unlike ConfigParams.findItem, "alltype" gets no fallback here. The type is looked up exactly
     * as given.
     */
    public static TextValue getAndroidIdValue(String entryKey, String type) {
        ConfigGroup entry = CacheManager.getInstance().getEntry(entryKey);
        if (entry != null) {
            AppConfig typeConfig = entry.getTypeConfig(type);
            if (typeConfig != null) {
                return typeConfig.getAndroidId();
            }
        }
        return null;
    }
}
