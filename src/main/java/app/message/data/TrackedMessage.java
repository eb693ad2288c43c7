/*
 * Gives a message an optional PageView_ID that is accepted only after the subclass opts in. The
 * opt-in flag is transient, so it stays out of the JSON.
 */
package app.message.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public abstract class TrackedMessage {
    @Expose
    @SerializedName("PageView_ID")
    public String pageViewId;
    public transient boolean pageViewIdSet;

    // the id is only taken once allowPageViewId() was called
    public void setPageViewId(String pageViewId) {
        if (pageViewIdSet) {
            this.pageViewId = pageViewId;
        }
    }

    public void allowPageViewId() {
        pageViewIdSet = true;
    }
}
