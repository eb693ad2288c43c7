// Stand-in for HMS Push Kit's com.huawei.hms.push.RemoteMessage (not served by any public registry): a
// delivered push message, its sender and its data payload (a JSON object as text). Written from the
// callers (PushMessage.fromHms).
package com.huawei.hms.push;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RemoteMessage {
    private final String from;
    private final String data;

    public RemoteMessage(String from, String data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    /** The data payload as a map; empty when there is none or it is not a JSON object. */
    public Map<String, String> getDataOfMap() {
        Map<String, String> map = new HashMap<>();
        if (data == null || data.isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(data);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }
}
