// Stand-in for com.huawei.agconnect.exception.AGCServerException (AppGallery Connect core), which no registry
// serves. Written from its callers: an error message with a numeric code.
package com.huawei.agconnect.exception;

public class AGCServerException extends AGCException {
    public AGCServerException(String message, int code) {
        super(message, code);
    }
}
