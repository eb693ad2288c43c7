// Stand-in for com.huawei.agconnect.crash.internal.bean.DeviceInfo (AppGallery Connect crash), which
// no registry serves: the app and device an event comes from, JSON {"appver", "libver", "model",
// "osver", "packagename"}.
package com.huawei.agconnect.crash.internal.bean;

public class DeviceInfo {
    private String appver;
    private String libver;
    private String model;
    private String osver;
    private String packagename;

    public DeviceInfo(String appver, String libver, String model, String osver, String packagename) {
        this.appver = appver;
        this.libver = libver;
        this.model = model;
        this.osver = osver;
        this.packagename = packagename;
    }

    public String getAppver() {
        return appver;
    }

    public String getLibver() {
        return libver;
    }

    public String getModel() {
        return model;
    }
}
