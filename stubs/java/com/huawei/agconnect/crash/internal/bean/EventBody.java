// Stand-in for com.huawei.agconnect.crash.internal.bean.EventBody (AppGallery Connect crash), which
// no registry serves: one crash event as it is kept in a crash file and sent to the collector,
// JSON {"header": {"requestid": "..."}, "event": {"type", "summary", "eventtime",
// "deviceInfo": {...}, "stack": [{"message", "stack"}]}}.
package com.huawei.agconnect.crash.internal.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class EventBody {
    private EventHeader header;
    private Event event;

    public EventBody(EventHeader header, Event event) {
        this.header = header;
        this.event = event;
    }

    /**
     * The event read from the JSON, or null when it is not an event JSON (no header, event or
     * device info).
     */
    public static EventBody creatByJson(String json) {
        try {
            EventBody body = new Gson().fromJson(json, EventBody.class);
            if (body == null || body.header == null || body.event == null || body.event.getDeviceInfo() == null) {
                return null;
            }
            return body;
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public EventHeader getHeader() {
        return header;
    }

    public Event getEvent() {
        return event;
    }
}
