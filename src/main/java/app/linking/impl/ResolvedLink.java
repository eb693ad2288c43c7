/*
 * The value wrapped by ResolvedLinkData. It holds the deep link to open, the minimum app version
 * code (0 when there is no constraint) and the click timestamp (0 when the reply gave none).
 */
package app.linking.impl;

public class ResolvedLink {
    public String deepLink;
    public long minVersion;
    public long clickTimestamp;

    public ResolvedLink(String agcLink, String deepLink, long minVersion, long clickTimestamp) {
        this.deepLink = deepLink;
        this.minVersion = minVersion;
        this.clickTimestamp = clickTimestamp;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public long getMinVersion() {
        return minVersion;
    }

    public long getClickTimestamp() {
        return clickTimestamp;
    }
}
