// Stand-in for the HMS Core client base (com.huawei.hms.*, not served by any public registry), the
// part App Linking (app.linking.impl) builds on. HMS Core is a device service: this stand-in cannot
// reach it and answers as a device without HMS Core does. Written from the callers.
package com.huawei.hms.common.internal;

/**
 * What a client is built for: the calling package, the API's name and level.
 */
public class ClientSettings {
    public final String packageName;
    public final String apiName;
    public final int apiLevel;

    public ClientSettings(String packageName, String apiName, int apiLevel) {
        this.packageName = packageName;
        this.apiName = apiName;
        this.apiLevel = apiLevel;
    }
}
