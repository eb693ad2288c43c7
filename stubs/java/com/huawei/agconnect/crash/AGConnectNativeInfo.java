// Stand-in for com.huawei.agconnect.crash.AGConnectNativeInfo (AppGallery Connect crash), which no
// registry serves: one native (NDK) crash as its file holds it, JSON
// {"summary": "...", "eventtime": <ms>, "stack": "..."}.
package com.huawei.agconnect.crash;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class AGConnectNativeInfo {
    private String summary;
    private long eventtime;
    private String stack;

    /**
     * The crash read from the JSON, or null when it is not such a JSON object.
     */
    public static AGConnectNativeInfo creatByJson(String json) {
        try {
            AGConnectNativeInfo info = new Gson().fromJson(json, AGConnectNativeInfo.class);
            return info == null || info.summary == null ? null : info;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String getSummary() {
        return summary;
    }

    public long getEventtime() {
        return eventtime;
    }

    public String getStack() {
        return stack;
    }
}
