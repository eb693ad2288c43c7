/*
 * Reads and writes per-entry, per-type settings from the cached config groups. Each accessor
 * resolves one config through findItem and then either reads its field or, on a miss, returns a
 * fixed default: empty string, 7 retries, 10 seconds, cache on, debug off, Android ID off, null
 * headers and time 0. A miss covers both an unknown entry key and an entry that lacks the
 * requested type.
 */
package app.config.facade;

import app.cache.ConfigGroup;
import app.cache.CacheManager;
import app.cache.AppConfig;

import java.util.Map;

public abstract class ConfigParams {
    /**
     * Empty string on a miss, like getChannel.
     */
    public static String getAppId(String entryKey, String type) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            return typeConfig.getAppId();
        }
        return "";
    }

    /**
     * No-op when there is no config, so getLastUpdateTime keeps returning 0.
     */
    public static void setLastUpdateTime(String entryKey, String type, long value) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            typeConfig.setLastUpdateTime(value);
        }
    }

    public static String getChannel(String entryKey, String type) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            return typeConfig.getChannel();
        }
        return "";
    }

    public static int getMaxRetries(String entryKey, String type) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            return typeConfig.getMaxRetries();
        }
        // With no config this yields 7, a different default from getTimeoutSeconds's 10.
        return 7;
    }

    public static int getTimeoutSeconds(String entryKey, String type) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            return typeConfig.getTimeoutSeconds();
        }
        return 10;
    }

    public static boolean isCacheEnabled(String entryKey, String type) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            return typeConfig.isCacheEnabled();
        }
        // Caching stays on when no config is found, unlike the debug and Android ID flags, which
        // default to off.
        return true;
    }

    public static boolean isDebugEnabled(String entryKey, String type) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            return typeConfig.isDebugEnabled();
        }
        return false;
    }

    public static boolean isAndroidIdEnabled(String entryKey, String type) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            return typeConfig.isAndroidIdEnabled();
        }
        return false;
    }

    public static Map<String, String> getHeaders(String entryKey, String type) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            return typeConfig.getHeaders();
        }
        // Callers must handle null here, since a miss returns no map rather than an empty one.
        return null;
    }

    public static long getLastUpdateTime(String entryKey, String type) {
        AppConfig typeConfig = findItem(entryKey, type);
        if (typeConfig != null) {
            return typeConfig.getLastUpdateTime();
        }
        return 0;
    }

    /**
     * Returns null when CacheManager has no entry for the key; otherwise it returns the type
     * config, or null if the entry lacks it.
     */
    public static AppConfig findItem(String entryKey, String type) {
        ConfigGroup entry = CacheManager.getInstance().getEntry(entryKey);
        if (entry != null) {
            // "alltype" prefers "oper" and falls back to "maint"
            if ("alltype".equals(type)) {
                AppConfig typeConfig = entry.getTypeConfig("oper");
                // For example, an entry holding only a maint config returns that config for
                // alltype, while asking for oper directly returns null.
                return typeConfig == null ? entry.getTypeConfig("maint") : typeConfig;
            }
            // Any type other than alltype, including oper and maint, is looked up exactly as
            // given.
            return entry.getTypeConfig(type);
        }
        return null;
    }
}
