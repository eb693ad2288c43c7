// Stand-in for HMS Core's com.huawei.hms.aaid.HmsInstanceId (not served by any public registry). Plays
// the device service: it issues a push token and an anonymous app id (AAID) and keeps them in the app's
// private preferences, where HmsMessaging finds the token. Written from the callers.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import java.util.UUID;

public class HmsInstanceId {
    /** Preferences file of this stand-in; HmsMessaging reads the token from it. */
    public static final String STORE = "hms_instance_id";
    public static final String TOKEN = "token";
    private static final String AAID = "aaid";

    private final SharedPreferences store;

    private HmsInstanceId(Context context) {
        this.store = context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Issues the push token of this app (the same one until deleteAAID). */
    public String getToken(String appId, String scope) throws ApiException {
        synchronized (HmsInstanceId.class) {
            String token = store.getString(TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
                store.edit().putString(TOKEN, token).commit();
            }
            return token;
        }
    }

    public String getId() {
        synchronized (HmsInstanceId.class) {
            String id = store.getString(AAID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                store.edit().putString(AAID, id).commit();
            }
            return id;
        }
    }

    /** Deletes the AAID, the token issued with it and the topics subscribed with that token. */
    public void deleteAAID() throws ApiException {
        synchronized (HmsInstanceId.class) {
            store.edit().remove(AAID).remove(TOKEN).remove(HmsMessaging.TOPICS).commit();
        }
    }
}
