// Stand-in for com.huawei.agconnect.crash.internal.bean.StackInfo (AppGallery Connect crash), which
// no registry serves: one thrown exception of an event, JSON {"message", "stack"}.
package com.huawei.agconnect.crash.internal.bean;

public class StackInfo {
    private String message;
    private String stack;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }
}
