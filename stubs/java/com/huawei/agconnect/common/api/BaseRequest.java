// Stand-in for the AGC core request base (com.huawei.agconnect.common.api.BaseRequest, AppGallery
// Connect core), which no registry serves. Written from the callers: the headers every App Linking
// request carries, sent by Backend.call.
package com.huawei.agconnect.common.api;

import com.huawei.agconnect.https.annotation.Header;

/**
 * Subclasses name their URL (@Url) and body members (@Field); the headers are kept here.
 */
public class BaseRequest {
    @Header("Authorization")
    private String authorization;
    @Header("sdkServiceName")
    private String sdkServiceName;
    @Header("sdkVersion")
    private String sdkVersion;

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setSdkServiceName(String sdkServiceName) {
        this.sdkServiceName = sdkServiceName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
