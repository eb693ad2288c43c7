// Stand-in for the AGC App Linking SDK's resolve result (com.huawei.agconnect.applinking, not served
// by any public registry). Written from the callers: built around the project's ResolvedLink, read by
// the host.
package com.huawei.agconnect.applinking;

import android.net.Uri;

import app.linking.impl.ResolvedLink;

/**
 * What a resolved link carries. The link may be null (nothing to resolve): then there is no deep
 * link and the numbers are 0.
 */
public class ResolvedLinkData {
    private final ResolvedLink link;

    public ResolvedLinkData(ResolvedLink link) {
        this.link = link;
    }

    /**
     * Null when there is no link or it names no deep link.
     */
    public Uri getDeepLink() {
        if (link == null || link.getDeepLink() == null || link.getDeepLink().length() == 0) {
            return null;
        }
        return Uri.parse(link.getDeepLink());
    }

    public long getMinimumAppVersion() {
        return link != null ? link.getMinVersion() : 0;
    }

    public long getClickTimestamp() {
        return link != null ? link.getClickTimestamp() : 0;
    }
}
