// Stand-in for com.huawei.agconnect.datastore.core.SharedPrefUtil (AppGallery Connect datastore),
// which no registry serves: Boolean (else String) values in the app's SharedPreferences files, for the context
// held by app.AppContextHolder.
package com.huawei.agconnect.datastore.core;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContextHolder;

public class SharedPrefUtil {
    private static final SharedPrefUtil instance = new SharedPrefUtil();

    public static SharedPrefUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs(String fileName) {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value under fileName/key; null removes the entry. The crypto class names the
     * encoding; only the default (DefaultCrypto: values as they are) is known.
     */
    public void put(String fileName, String key, Class<?> type, Object value, Class<?> crypto) {
        SharedPreferences.Editor editor = prefs(fileName).edit();
        if (value == null) {
            editor.remove(key);
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    /**
     * The value under fileName/key, or defValue when there is none.
     */
    public Object get(String fileName, String key, Class<?> type, Object defValue, Class<?> crypto) {
        SharedPreferences prefs = prefs(fileName);
        if (!prefs.contains(key)) {
            return defValue;
        }
        if (type == Boolean.class) {
            return prefs.getBoolean(key, false);
        }
        return prefs.getString(key, null);
    }
}
