package sdk.mobile.analytics.core.framework.data.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of the upload request that writes itself as JSON; carries the Android ID.
 */
public abstract class JsonPayload {
    public String androidId;

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    /**
     * Each subclass decides which fields, androidId included, go into its JSON.
     */
    public abstract JSONObject toJson() throws JSONException;
}
