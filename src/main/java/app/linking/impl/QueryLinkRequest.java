/*
 * Body of the backend link lookup. shortOrLongUrl is its only request field, sent to the @Url
 * endpoint. queryLinkData builds it and RequestSender adds the authorization header before
 * sending.
 */
package app.linking.impl;

import com.huawei.agconnect.common.api.BaseRequest;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

public class QueryLinkRequest extends BaseRequest {
    @Url
    public static final String URL = "http://localhost" + "/agc/apigw/dlm" + "/dlm-service" + "/v1" + "/usage" + "/links" + "/query";
    @Field("shortOrLongUrl")
    public String shortOrLongUrl;

    public QueryLinkRequest() {
        setSdkServiceName("agconnect-applinking");
        setSdkVersion("1.3.2.301");
    }

    public void setShortOrLongUrl(String shortOrLongUrl) {
        this.shortOrLongUrl = shortOrLongUrl;
    }
}
