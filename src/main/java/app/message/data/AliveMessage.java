/*
 * Keep-alive message holding only its type name and a send time in seconds since the epoch. It
 * never expects a reply.
 */
package app.message.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.message.Message;
import app.message.MessageType;

public class AliveMessage extends TrackedMessage implements Message {
    @Expose
    @SerializedName("Msg_Type")
    public final String msgType;
    @Expose
    @SerializedName("Timestamp")
    public final long timestamp;

    public AliveMessage() {
        this.msgType = getType().name();
        this.timestamp = System.currentTimeMillis() / 1000;
    }

    @Override
    public MessageType getType() {
        return MessageType.ALIVE;
    }

    @Override
    public boolean expectsAck() {
        // The socket's ping timer sends it directly, so it never makes the session wait.
        return false;
    }
}
