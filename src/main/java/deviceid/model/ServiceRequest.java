/*
 * Request header serialized to JSON. Protocol version and compress mode are fixed at "1",
 * productId comes from setProductId, and the other values come from fields inherited from
 * JsonRequest.
 */
package deviceid.model;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.mobile.analytics.core.framework.data.entity.JsonRequest;

public class ServiceRequest extends JsonRequest {
    public String productId;

    public ServiceRequest() {
    }

    @Override
    public JSONObject toJson() throws JSONException {

        JSONObject json = new JSONObject();
        json.put("protocol_version", "1");
        json.put("compress_mode", "1");
        json.put("serviceid", serviceId);
        json.put("appid", appId);
        json.put("chifer", cipher);
        json.put("timestamp", timestamp);
        json.put("servicetag", serviceTag);
        json.put("requestid", requestId);
        // Left out of the object when setProductId was never called or was given null.
        json.put("productid", productId);

        return json;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
