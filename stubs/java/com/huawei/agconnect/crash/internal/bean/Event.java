// Stand-in for com.huawei.agconnect.crash.internal.bean.Event (AppGallery Connect crash), which no
// registry serves: the crash itself (see EventBody for its JSON).
package com.huawei.agconnect.crash.internal.bean;

import java.util.List;

public class Event {
    private String type;
    private String summary;
    private long eventtime;
    private DeviceInfo deviceInfo;
    private List<StackInfo> stack;

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setEventtime(long eventtime) {
        this.eventtime = eventtime;
    }

    public void setStack(List<StackInfo> stack) {
        this.stack = stack;
    }
}
