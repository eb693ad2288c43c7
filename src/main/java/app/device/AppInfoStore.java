/*
 * Keeps two values in a private preferences file: a list of installed package names and a random
 * per-install identifier. getInstalledApps builds the list at most once per seven-day window and
 * stores the next allowed time after each listing. getDeviceId creates the identifier on its first
 * call and returns the stored value afterwards.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class AppInfoStore {
    /**
     * Seven days in milliseconds (604,800,000), added to the current time after each listing.
     */
    public static final long INSTALLED_APPS_REFRESH_MS = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);

    public AppInfoStore() {
    }

    // returns null until the refresh interval since the last listing has passed
    public final String getInstalledApps(Context context, boolean all) {
        SharedPreferences preferences = context.getSharedPreferences("IwaSdkAppInfo", Context.MODE_PRIVATE);
        Long nextInstalledAppsRefreshDate = preferences.getLong("get_installed_apps_after_date", 0L);
        // A missing key reads as 0, so the first call always builds the list. After that, null
        // comes back while the clock is still before the stored time.
        if (0 != nextInstalledAppsRefreshDate && (new Date()).getTime() < nextInstalledAppsRefreshDate) {
            return null;
        } else {
            StringBuilder result = new StringBuilder();
            PackageManager manager = context.getPackageManager();
            List<PackageInfo> infos = manager.getInstalledPackages(0);
            int size = infos.size();

            for (int i = 0; i < size; ++i) {
                PackageInfo info = infos.get(i);
                // With all false, packages whose versionName is null are left out. Each kept name
                // is followed by ';', so two packages give "a.b;c.d;" and none give "".
                if (all || info.versionName != null) {
                    result.append(info.packageName);
                    result.append(";");
                }
            }
            // The window restarts from this call even when the list is empty, so a listing at time
            // t blocks further listings until t plus seven days.
            Long newRefreshDate = (new Date()).getTime() + INSTALLED_APPS_REFRESH_MS;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("get_installed_apps_after_date", newRefreshDate);
            editor.apply();
            return result.toString();
        }
    }

    public String getUserInstalledApps(Context context) {
        return getInstalledApps(context, false);
    }

    public String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("IwaSdkAppInfo", Context.MODE_PRIVATE);
        // The identifier is generated only when the key is absent, so every later call reads back
        // the same value; apply writes it asynchronously.
        String devId = preferences.getString("app_device_id", null);
        if (devId == null) {
            devId = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("app_device_id", devId);
            editor.apply();
        }

        return devId;
    }
}
