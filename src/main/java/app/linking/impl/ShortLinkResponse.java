/*
 * Creation reply. createShortLink reads the short URL and test URL only after the ret code shows
 * success.
 */
package app.linking.impl;

import com.huawei.agconnect.https.annotation.Result;

public class ShortLinkResponse extends BaseResponse {
    @Result("shortUrl")
    public String shortLink;
    @Result("testUrl")
    public String testLink;

    public String getShortLink() {
        return shortLink;
    }

    public String getTestLink() {
        return testLink;
    }
}
