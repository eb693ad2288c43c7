/*
 * Android-specific part of a link. It is written into create requests through @Field and read from
 * query replies through @Result. The string setters store empty input as null.
 */
package app.linking.impl;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class AndroidLinkInfo {
    @Result("fallbackUrl")
    @Field("fallbackUrl")
    public String fallbackUrl;
    @Field("minVersionCode")
    @Result("minVersionCode")
    public Long minVersionCode;
    @Result("packageName")
    @Field("packageName")
    public String packageName;

    public Long getMinVersionCode() {
        // A reply without minVersionCode reads as 0, which queryLinkData then treats as no version
        // constraint.
        return this.minVersionCode != null ? this.minVersionCode : 0L;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = LinkUtils.nullIfEmpty(fallbackUrl);
    }

    public void setMinVersionCode(Long minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = LinkUtils.nullIfEmpty(packageName);
    }
}
