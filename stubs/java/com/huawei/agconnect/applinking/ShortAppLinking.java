// Stand-in for the AGC App Linking SDK's created short link (com.huawei.agconnect.applinking, not
// served by any public registry). Written from the callers: AppLinkingImpl builds it from the
// backend's short and test URLs, the host reads them.
package com.huawei.agconnect.applinking;

import android.net.Uri;

public class ShortAppLinking {
    private final String shortLink;
    private final String testLink;

    public ShortAppLinking(String shortLink, String testLink) {
        this.shortLink = shortLink;
        this.testLink = testLink;
    }

    public Uri getShortUrl() {
        return shortLink != null ? Uri.parse(shortLink) : null;
    }

    public Uri getTestUrl() {
        return testLink != null ? Uri.parse(testLink) : null;
    }
}
