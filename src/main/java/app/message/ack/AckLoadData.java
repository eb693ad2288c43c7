/*
 * Gson target for a load acknowledgement. Each field is filled from the JSON key named in its
 * annotation, and toString joins the four fields for logging.
 */
package app.message.ack;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AckLoadData {
    @Expose
    @SerializedName("Msg_Type")
    public String msgType;
    @Expose
    @SerializedName("Timestamp")
    public long timestamp;
    @Expose
    @SerializedName("Reload")
    public String reload;
    @Expose
    @SerializedName("Global_UID")
    public String globalUID;

    public AckLoadData() {
    }

    @Override
    public String toString() {
        return "msgType: " + msgType +
                ", timestamp: " + timestamp +
                ", reload: " + reload +
                ", globalUID: " + globalUID;
    }
}
