// Stand-in for the AGC App Linking SDK's failure type (com.huawei.agconnect.applinking, not served by
// any public registry). Written from the callers: the backend's ret message and code.
package com.huawei.agconnect.applinking;

public class AppLinkingException extends Exception {
    private final int code;

    public AppLinkingException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
