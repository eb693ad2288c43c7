/*
 * Device identifier body of a request. toJson writes androidid, pushtoken, aaid and userid, with
 * androidId inherited from JsonPayload.
 */
package deviceid.model;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.mobile.analytics.core.framework.data.entity.JsonPayload;

public class DeviceIdPayload extends JsonPayload {
    public String userId;

    public String pushToken;

    public String aaid;

    @Override
    public JSONObject toJson() throws JSONException {
        // JSONObject.put with a null value removes the key, so any unset field is simply absent
        // from the result.
        JSONObject json = new JSONObject();
        json.put("androidid", androidId);
        json.put("pushtoken", pushToken);
        json.put("aaid", aaid);
        json.put("userid", userId);

        return json;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
