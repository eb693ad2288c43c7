/*
 * Reply to the link lookup. Besides the ret envelope, queryLinkData reads only linkInfo; the other
 * fields are just mapped from the reply.
 */
package app.linking.impl;

import com.huawei.agconnect.https.annotation.Result;

public class QueryLinkResponse extends BaseResponse {
    @Result("appId")
    public String appId;
    @Result("hasWhiteUri")
    public String hasWhiteUri;
    @Result("linkInfo")
    public LinkInfo linkInfo;
    @Result("shortFlag")
    public String shortFlag;
    @Result("shortUrlId")
    public String shortUrlId;

    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }
}
