/*
 * Custom event with a category, up to five string parameters (ec1 to ec5) and optional free-form
 * data. It takes the session's page-view id and expects no reply.
 */
package app.message.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.message.Message;
import app.message.MessageType;

public class EventMessage extends TrackedMessage implements Message {
    @Expose
    @SerializedName("Msg_Type")
    public final String msgType;
    @Expose
    @SerializedName("Timestamp")
    public final long timestamp;
    @Expose
    @SerializedName("ec0")
    public final String category;
    @Expose
    @SerializedName("ec1")
    public String param1;
    @Expose
    @SerializedName("ec2")
    public String param2;
    @Expose
    @SerializedName("ec3")
    public String param3;
    @Expose
    @SerializedName("ec4")
    public String param4;
    @Expose
    @SerializedName("ec5")
    public String param5;
    @Expose
    @SerializedName("Event_Data")
    public String eventData;

    public EventMessage(String category, String... params) {
        this.msgType = getType().name();
        this.timestamp = System.currentTimeMillis() / 1000;
        this.category = category;
        // Only the first five params are kept and the rest are dropped. ("cat", "a", "b") sets ec1
        // = "a" and ec2 = "b" and leaves ec3 to ec5 null.
        int length = params.length;
        if (length > 0) {
            param1 = params[0];
        }
        if (length > 1) {
            param2 = params[1];
        }
        if (length > 2) {
            param3 = params[2];
        }
        if (length > 3) {
            param4 = params[3];
        }
        if (length > 4) {
            param5 = params[4];
        }
        allowPageViewId();
    }

    /**
     * Optional. It stays null unless set before the message is serialized.
     */
    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    @Override
    public MessageType getType() {
        return MessageType.EVENT;
    }

    @Override
    public boolean expectsAck() {
        // The controller sends events without holding later messages back for a reply.
        return false;
    }
}
