package sdk.mobile.analytics.core.framework.data.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header part of the upload request (ids of the service, app and request).
 */
public abstract class JsonRequest {
    public String serviceId;
    public String appId;
    public String cipher;
    public String timestamp;
    public String serviceTag;
    public String requestId;

    /**
     * Only timestamp has a setter. The other fields are assigned directly, as RequestFactory does.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public abstract JSONObject toJson() throws JSONException;
}
