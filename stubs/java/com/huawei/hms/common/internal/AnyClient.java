// Stand-in for the HMS Core client base (com.huawei.hms.*, not served by any public registry), the
// part App Linking (app.linking.impl) builds on. HMS Core is a device service: this stand-in cannot
// reach it and answers as a device without HMS Core does. Written from the callers.
package com.huawei.hms.common.internal;

/**
 * A connection to HMS Core, built by an AbstractClientBuilder.
 */
public interface AnyClient {
    void connect();
}
