package sdk.mobile.analytics.core.framework.storage;

import android.content.Context;

public final class PreferencesHelper {
    private PreferencesHelper() {
    }

    /**
     * The string under key in the app's private preferences file spName; defaultValue without a
     * context or value.
     */
    public static String getStoredString(Context context, String spName, String key, String defaultValue) {
        if (context == null) {
            // Without a context there is no preferences file to open, so the caller's default is
            // returned unchanged.
            return defaultValue;
        }
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
