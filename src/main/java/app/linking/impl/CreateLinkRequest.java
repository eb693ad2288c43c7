/*
 * Body of the short-link creation call. The endpoint comes from the @Url constant, and each @Field
 * member is a request field. buildLinkRequest sets either longUrl or linkInfo, and RequestSender
 * adds the bearer header. The constructor stamps the SDK service name and version.
 */
package app.linking.impl;

import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

public class CreateLinkRequest extends BaseRequest {
    @Url
    public static final String URL = "http://localhost" + "/agc/apigw/dlm" + "/dlm-service" + "/v1/usage/links/create";
    @Field("linkInfo")
    public LinkInfo linkInfo;
    @Field("longUrl")
    public String longUrl;
    @Field("suffixLength")
    public String suffixLength;

    public CreateLinkRequest() {
        setSdkServiceName("agconnect-applinking");
        setSdkVersion("1.3.2.301");
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public void setSuffixLength(String suffixLength) {
        this.suffixLength = suffixLength;
    }
}
