/*
 * Closes a page view, carrying its time spent and a scroll depth that the constructor derives from
 * the measured heights. It takes the session's page-view id and expects no reply.
 */
package app.message.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.message.Message;
import app.message.MessageType;

public class EndPageViewMessage extends TrackedMessage implements Message {
    @Expose
    @SerializedName("Msg_Type")
    public final String msgType;
    @Expose
    @SerializedName("Timestamp")
    public final long timestamp;
    @Expose
    @SerializedName("Time_Spent")
    public long timeSpent;
    @Expose
    @SerializedName("Scroll")
    public int scroll;

    public EndPageViewMessage(long timeSpent, float scrollY, float scrollableHeight, float windowHeight, boolean skipScroll) {
        this.msgType = getType().name();
        this.timestamp = System.currentTimeMillis() / 1000;
        this.timeSpent = timeSpent;
        // -1 marks a scroll that was not measured, and -100 marks content that fits the window.
        // Otherwise the value is the percent of scrollable distance, truncated: scrollY 450,
        // height 1200 and window 300 give 100*450/900 = 50.
        if (skipScroll) {
            scroll = -1;
        } else if (scrollableHeight <= windowHeight) {
            scroll = -100;
        } else {
            scroll = (int) (100 * scrollY / (scrollableHeight - windowHeight));
        }
        // Without this, setPageViewId ignores the session's id and PageView_ID stays null.
        allowPageViewId();
    }

    @Override
    public MessageType getType() {
        return MessageType.END_PAGE_VIEW;
    }

    @Override
    public boolean expectsAck() {
        return false;
    }
}
