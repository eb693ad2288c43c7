package sdk.mobile.analytics.core.framework.data.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import sdk.mobile.analytics.core.model.ClientInfo;

/**
 * One upload request: the service header, the device ids, the client info, the region and the
 * events; toJson is the body sent.
 */
public class CacheEntry {
    public JsonRequest header;
    public JsonPayload deviceId;
    public ClientInfo clientInfo;
    public String region;
    public List<EventEntry> events;

    public void setHeader(JsonRequest header) {
        this.header = header;
    }

    public void setDeviceId(JsonPayload deviceId) {
        this.deviceId = deviceId;
    }

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setEvents(List<EventEntry> events) {
        this.events = events;
    }

    /**
     * header, deviceId and clientInfo must be set, or this throws NullPointerException. A null
     * region leaves "region" out, since org.json put removes a key given null. "events" is always
     * written, as an empty array when events is null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("header", header.toJson());
        json.put("deviceid", deviceId.toJson());
        json.put("client", clientInfo.toJson());
        json.put("region", region);
        JSONArray array = new JSONArray();
        if (events != null) {
            for (EventEntry event : events) {
                array.put(event.toJson());
            }
        }
        json.put("events", array);
        return json;
    }
}
