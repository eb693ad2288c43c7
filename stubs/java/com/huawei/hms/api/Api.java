// Stand-in for the HMS Core client base (com.huawei.hms.*, not served by any public registry), the
// part App Linking (app.linking.impl) builds on. HMS Core is a device service: this stand-in cannot
// reach it and answers as a device without HMS Core does. Written from the callers.
package com.huawei.hms.api;

/**
 * Names one HMS API; O is the kind of options its clients take.
 */
public class Api<O extends Api.ApiOptions> {
    private final String apiName;

    public Api(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
