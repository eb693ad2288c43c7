/*
 * Records a screen view: page naming, referrers, an optional typed object and coordinates, with
 * the current-visit time equal to the send time in seconds. A new page view goes out without a
 * page-view id and expects a reply; the controller takes its next page-view id from that reply. A
 * continued view opts in to the current id instead.
 */
package app.message.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pl.obsalix.iwamobilesdk.traffic.ObjectType;

import app.message.Message;
import app.message.MessageType;

public class PageViewMessage extends TrackedMessage implements Message {
    @Expose
    @SerializedName("Msg_Type")
    public final String msgType;
    @Expose
    @SerializedName("Timestamp")
    public final long timestamp;
    @Expose
    @SerializedName("App_Visit_Curr_Timestamp")
    public long visitCurrTimestamp;
    @Expose
    @SerializedName("App_Visit_First_Timestamp")
    public long visitFirstTimestamp;
    @Expose
    @SerializedName("Page_Name")
    public String pageName;
    @Expose
    @SerializedName("Title")
    public String title;
    @Expose
    @SerializedName("Refferer")
    public String referrer;
    @Expose
    @SerializedName("App_Visit_Referer")
    public String visitReferrer;
    @Expose
    @SerializedName("Object_Type")
    public String objectType;
    @Expose
    @SerializedName("Object_ID")
    public Integer objectId;
    @Expose
    @SerializedName("Continue")
    public Integer continueFlag;
    @Expose
    @SerializedName("Longitude")
    public final Integer longitude;
    @Expose
    @SerializedName("Latitude")
    public final Integer latitude;
    @Expose
    @SerializedName("PageView")
    public boolean pageView;

    public PageViewMessage(long visitFirstTimestamp, String pageName, String title,
                           String referrer, String visitReferrer,
                           ObjectType objectType, Integer objectId,
                           boolean isContinue,
                           Double longitude, Double latitude, boolean pageView) {
        this.msgType = getType().name();
        this.timestamp = System.currentTimeMillis() / 1000;
        // The current-visit time is the same seconds value as Timestamp.
        this.visitCurrTimestamp = timestamp;
        this.visitFirstTimestamp = visitFirstTimestamp;
        this.pageName = pageName;
        this.title = title;
        this.referrer = referrer;
        this.visitReferrer = visitReferrer;
        // The object id is kept only together with a type. A null type leaves both null even when
        // objectId is given.
        if (objectType != null) {
            this.objectType = objectType.name();
            this.objectId = objectId;
        }
        // Continue is 1 or null, never 0. Gson's default settings omit nulls, so a new view
        // carries no Continue key.
        this.continueFlag = isContinue ? 1 : null;
        // Only a continued view takes the session's page-view id; a new view is sent without one.
        if (isContinue) {
            allowPageViewId();
        }
        // Coordinates become integer micro-degrees, truncated toward zero: -0.1234567 gives
        // -123456.7, which becomes -123456. A null coordinate stays null.
        this.longitude = longitude == null ? null : (int) (longitude * Math.pow(10, 6));
        this.latitude = latitude == null ? null : (int) (latitude * Math.pow(10, 6));
        this.pageView = pageView;
    }

    @Override
    public MessageType getType() {
        return MessageType.PAGE_VIEW;
    }

    @Override
    public boolean expectsAck() {
        return true;
    }
}
