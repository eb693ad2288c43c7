/*
 * Campaign attribution part of a link, placed under "campaign" in LinkInfo. Each setter stores an
 * empty string as null, so keys missing from the input JSON (which optString returns as "") end up
 * null.
 */
package app.linking.impl;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class CampaignInfo {
    @Result("channel")
    @Field("channel")
    public String channel;
    @Field("medium")
    @Result("medium")
    public String medium;
    @Result("name")
    @Field("name")
    public String name;

    public void setChannel(String channel) {
        this.channel = LinkUtils.nullIfEmpty(channel);
    }

    public void setMedium(String medium) {
        this.medium = LinkUtils.nullIfEmpty(medium);
    }

    public void setName(String name) {
        this.name = LinkUtils.nullIfEmpty(name);
    }
}
