/*
 * Preview card part of a link, placed under "socialCard" in LinkInfo, with the description mapped
 * to the "desc" key. Every setter stores an empty string as null, so card inputs missing from
 * buildLinkRequest's JSON end up null.
 */
package app.linking.impl;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class SocialCardInfo {
    @Result("desc")
    @Field("desc")
    public String description;
    @Field("imageUrl")
    @Result("imageUrl")
    public String imageUrl;
    @Field("title")
    @Result("title")
    public String title;

    public void setDescription(String description) {
        this.description = LinkUtils.nullIfEmpty(description);
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = LinkUtils.nullIfEmpty(imageUrl);
    }

    public void setTitle(String title) {
        this.title = LinkUtils.nullIfEmpty(title);
    }
}
