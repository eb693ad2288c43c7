/*
 * Link description used in both directions. buildLinkRequest fills it for creation, and
 * QueryLinkResponse carries one mapped from the lookup reply. The Android, campaign and social
 * card parts stay null unless their inputs are present. queryLinkData reads only getAndroidInfo
 * and getDeepLink. setDeepLink and setUriPrefix keep empty strings as given, unlike the nested
 * parts' setters.
 */
package app.linking.impl;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class LinkInfo {
    @Result("android")
    @Field("android")
    public AndroidLinkInfo androidInfo;
    @Result("campaign")
    @Field("campaign")
    public CampaignInfo campaignInfo;
    @Field("deepLink")
    @Result("deepLink")
    public String deepLink;
    @Field("name")
    @Result("name")
    public String name;
    @Field("socialCard")
    @Result("socialCard")
    public SocialCardInfo socialCard;
    @Field("uriPrefix")
    @Result("uriPrefix")
    public String uriPrefix;

    public AndroidLinkInfo getAndroidInfo() {
        return androidInfo;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setAndroidInfo(AndroidLinkInfo androidInfo) {
        this.androidInfo = androidInfo;
    }

    public void setCampaignInfo(CampaignInfo campaignInfo) {
        this.campaignInfo = campaignInfo;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setSocialCard(SocialCardInfo socialCard) {
        this.socialCard = socialCard;
    }

    public void setUriPrefix(String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }
}
