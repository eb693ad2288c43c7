package sdk.mobile.analytics.core.framework.data.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recorded event of an upload: its name, properties and time (epoch ms).
 */
public class EventEntry {
    public String eventName;
    public JSONObject properties;
    public long time;

    public EventEntry(String eventName, JSONObject properties, long time) {
        this.eventName = eventName;
        this.properties = properties;
        this.time = time;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event", eventName);
        json.put("properties", properties);
        // Sent as a decimal string, e.g. 1700000000000 becomes "1700000000000". A null properties
        // leaves the key out.
        json.put("recordtime", String.valueOf(time));
        return json;
    }
}
