// Stand-in for HMS Push Kit's com.huawei.hms.push.HmsMessaging (not served by any public registry).
// Behaves like the device service: a topic subscription needs a push token, so before
// HmsInstanceId.getToken has issued one it fails with status 907122030; afterwards the topic is
// recorded in the stand-in's preferences and the task succeeds. Written from the callers.
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

import java.util.HashSet;
import java.util.Set;

public class HmsMessaging {
    public static final int ERROR_NO_TOKEN = 907122030;
    public static final String TOPICS = "topics";

    private final SharedPreferences store;

    private HmsMessaging(Context context) {
        this.store = context.getApplicationContext().getSharedPreferences(HmsInstanceId.STORE, Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public Task<Void> subscribe(String topic) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (HmsInstanceId.class) {
            if (store.getString(HmsInstanceId.TOKEN, null) == null) {
                source.setException(new ApiException(new Status(ERROR_NO_TOKEN, "no push token issued yet")));
            } else {
                Set<String> topics = new HashSet<>(store.getStringSet(TOPICS, new HashSet<String>()));
                topics.add(topic);
                store.edit().putStringSet(TOPICS, topics).commit();
                source.setResult(null);
            }
        }
        return source.getTask();
    }
}
