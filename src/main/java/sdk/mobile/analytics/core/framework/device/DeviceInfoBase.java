package sdk.mobile.analytics.core.framework.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import app.config.facade.AppConfig;

/**
 * Device facts the upload request and the debug-mode check read.
 */
public class DeviceInfoBase {
    /**
     * android.os.SystemProperties.get(key, defaultValue) through reflection, as that class is
     * hidden from apps; any failure gives defaultValue.
     */
    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> props = Class.forName("android.os.SystemProperties");
            // The receiver is null because SystemProperties.get is static.
            return (String) props.getMethod("get", String.class, String.class).invoke(null, key, defaultValue);
        } catch (Exception e) {
            // Also covers class or method not found, access and invocation failures.
            return defaultValue;
        }
    }

    /**
     * Version name of the installed HMS Core (package com.huawei.hwid), "" when it is not
     * installed or the SDK has no context yet.
     */
    public static String getHmsVersion() {
        Context context = AppConfig.getContext();
        if (context == null) {
            return "";
        }
        try {
            // Flags 0 ask only for basic package info. A package that isn't installed throws
            // NameNotFoundException.
            String version = context.getPackageManager().getPackageInfo("com.huawei.hwid", 0).versionName;
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Settings.Secure.ANDROID_ID, "" without a context.
     */
    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        }
        // ANDROID_ID can be null, which is mapped to "" like a missing context.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
