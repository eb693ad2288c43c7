/*
 * Helpers for the link package: reading the app's version code, mapping a country code to an id
 * string, and turning empty strings into null.
 */
package app.linking.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.agconnect.common.api.Logger;

public class LinkUtils {
    /**
     * Returns the installed package's version code as a decimal string. It logs and returns null
     * when the package cannot be found.
     */
    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // getLongVersionCode exists only from API level 28 (P); older releases fall back to
            // the int versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersion = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                appVersion = String.valueOf(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AppLinkingSDK", "package name not found", e);
        }
        return appVersion;
    }

    public static String toCountryId(String countryCode) {
        if ("CN".equals(countryCode)) {
            return "0";
        }
        if ("DE".equals(countryCode)) {
            return "1";
        }
        if ("RU".equals(countryCode)) {
            return "2";
        }
        if ("SG".equals(countryCode)) {
            return "3";
        }
        // Any other code, including null, falls back to "0", the same result as "CN".
        return "0";
    }

    /**
     * For example, both null and "" give null, while "a" is returned as is.
     */
    public static String nullIfEmpty(String str) {
        return !(str != null && str.length() > 0) ? null : str;
    }
}
