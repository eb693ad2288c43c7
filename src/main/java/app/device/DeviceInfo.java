/*
 * Gathers device details on Android: a DeviceProfile built once and cached in CacheManager, the
 * current locale, a connection label such as "WIFI" or "4G", and small JSON objects for version
 * and start events. Every method is static, and only getDeviceProfile touches shared state, by
 * reading and filling that cache.
 */
package app.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.cache.CacheManager;
import app.cache.DeviceProfile;
import sdk.mobile.analytics.core.framework.device.DeviceInfoBase;
import sdk.mobile.analytics.core.framework.log.AppLogger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    public static DeviceProfile getDeviceProfile(Context context) {
        // The first call builds the profile from this context and stores it. Later calls return
        // that cached object whatever context they pass, so screen size and locale reflect the
        // first call.
        DeviceProfile profile = CacheManager.getInstance().getDeviceProfile();
        if (profile == null) {
            String lang = getLocale(context);
            String manufacturer = Build.MANUFACTURER;
            // Build.MANUFACTURER goes into the model slot, falling back to "UNKNOWN" when null.
            String model = manufacturer == null ? "UNKNOWN" : manufacturer;
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int height = dm.heightPixels;
            int width = dm.widthPixels;
            String version = DeviceInfoBase.getSystemProperty("ro.product.CustCVersion", "");
            // Argument order is locale, system property, manufacturer, height, width; it must
            // match the DeviceProfile constructor.
            profile = new DeviceProfile(lang, version, model, height, width);
            CacheManager.getInstance().setDeviceProfile(profile);
        }
        return profile;
    }

    public static String getLocale(Context context) {
        String locale = "";
        Configuration config = context.getResources().getConfiguration();
        if (config != null) {
            // Locale.toString gives forms like "en_US"; a null configuration or locale yields "".
            Locale configLocale = config.locale;
            if (configLocale != null) {
                locale = configLocale.toString();
            }
        }
        return locale;
    }

    public static String getNetworkType(Context ctx) {
        String type = "";
        // Returns "" with a log line when ctx is null or ACCESS_NETWORK_STATE is not granted. With
        // permission it still returns "" when there is no manager, no active or connected network,
        // or an unlisted type.
        if (ctx != null && ctx.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, ctx.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        type = "WIFI";
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        String subName = networkInfo.getSubtypeName();
                        AppLogger.debug("RomIdProcess", "Network getSubtypeName : " + subName);
                        int val = networkInfo.getSubtype();
                        // Mobile links are labelled by generation from the subtype number, with
                        // the subtype name as fallback.
                        type = mapNetworkGeneration(val, subName);
                    } else if (networkInfo.getType() == 16) {
                        type = "COMPANION_PROXY";
                        AppLogger.i("RomIdProcess", "type name = COMPANION_PROXY");
                    }
                }

            }
            return type;
        }
        AppLogger.i("RomIdProcess", "not have network state phone permission!");
        return "";
    }

    // Maps a mobile subtype to its generation label; unknown subtypes keep their name.
    public static String mapNetworkGeneration(int networkType, String typeName) {
        // LTE gives "4G", HSPA "3G" and EDGE "2G"; any subtype with no case, such as NR, falls to
        // the name check below.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                // Unlisted subtypes are matched by name, so a modem reporting "WCDMA" under an
                // unlisted number still gives "3G". typeName must be non-null here or
                // equalsIgnoreCase throws.
                if (typeName.equalsIgnoreCase("TD-SCDMA") || typeName.equalsIgnoreCase("WCDMA") || typeName.equalsIgnoreCase("CDMA2000")) {
                    return "3G";
                }
                break;
        }
        return typeName;
    }

    public static JSONObject buildVersionJson(String currVersion, String preVersion) {
        JSONObject versionJson = new JSONObject();
        try {
            versionJson.put("$PrevVersion", preVersion);
            versionJson.put("$CurrVersion", currVersion);
        } catch (JSONException e) {
            AppLogger.i("RomIdProcess", "Json Exc : app ver error");
            // Null signals failure, so callers must check before use.
            versionJson = null;
        }
        return versionJson;
    }

    public static JSONObject buildStartJson(String startType, String installChannel, String installTime) {
        JSONObject json = new JSONObject();
        try {
            // Null inputs become "" so the keys hold strings. Unlike buildVersionJson, a
            // JSONException still returns the object, possibly only partly filled.
            json.put("$StartType", startType == null ? "" : startType);
            json.put("$InstallChannel", installChannel == null ? "" : installChannel);
            json.put("$InstallTime", installTime == null ? "" : installTime);
        } catch (JSONException e) {
            AppLogger.i("RomIdProcess", "startType error");
        }
        return json;
    }
}
