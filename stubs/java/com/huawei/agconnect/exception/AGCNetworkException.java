// Stand-in for com.huawei.agconnect.exception.AGCNetworkException (AppGallery Connect core), which no registry
// serves. Written from its callers: an error message with a numeric code.
package com.huawei.agconnect.exception;

public class AGCNetworkException extends AGCException {
    public AGCNetworkException(String message, int code) {
        super(message, code);
    }
}
