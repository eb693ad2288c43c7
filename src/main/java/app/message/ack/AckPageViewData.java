/*
 * Gson target for a page-view acknowledgement, filled from the JSON keys named in the annotations
 * and printed by toString for logging.
 */
package app.message.ack;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AckPageViewData {
    @Expose
    @SerializedName("Msg_Type")
    public String msgType;
    @Expose
    @SerializedName("Timestamp")
    public long timestamp;
    @Expose
    @SerializedName("PageView_ID")
    public String pageViewId;
    @Expose
    @SerializedName("Global_UID")
    public String globalUID;

    public AckPageViewData() {
    }

    /**
     * The session controller copies this value into its current page-view id on every page-view
     * acknowledgement.
     */
    public String getPageViewId() {
        return pageViewId;
    }

    @Override
    public String toString() {
        return "msgType: " + msgType +
                ", timestamp: " + timestamp +
                ", pageViewId: " + pageViewId +
                ", globalUID: " + globalUID;
    }
}
