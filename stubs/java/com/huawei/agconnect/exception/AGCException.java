// Stand-in for com.huawei.agconnect.exception.AGCException (AppGallery Connect core), which no registry
// serves. Written from its callers: an error message with a numeric code.
package com.huawei.agconnect.exception;

public class AGCException extends Exception {
    private final int code;

    public AGCException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
