// Stand-in for com.huawei.agconnect.common.api.Logger (AppGallery Connect core), which no registry
// serves: the AGC pieces' log calls, written to android.util.Log.
package com.huawei.agconnect.common.api;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
