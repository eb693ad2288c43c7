// Stand-in for the header of com.huawei.agconnect.crash.internal.bean.EventBody (AppGallery Connect
// crash), which no registry serves: the request id an event is sent under.
package com.huawei.agconnect.crash.internal.bean;

public class EventHeader {
    private String requestid;

    public EventHeader(String requestid) {
        this.requestid = requestid;
    }

    public String getRequestid() {
        return requestid;
    }
}
