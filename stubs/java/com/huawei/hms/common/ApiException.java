// Stand-in for HMS Core's com.huawei.hms.common.ApiException (not served by any public registry): the
// failure a Huawei device service reports, carrying its status code. Written from the callers
// (HmsTopicSubscriber, App Linking).
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    private final Status status;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public int getStatusCode() {
        return status.getStatusCode();
    }
}
