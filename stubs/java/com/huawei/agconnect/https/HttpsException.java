// Stand-in for com.huawei.agconnect.https.HttpsException (AppGallery Connect https), which no
// registry serves. A failed HTTPS call: whether a request was made at all, and the I/O error.
package com.huawei.agconnect.https;

public class HttpsException extends Exception {
    private final boolean hasRequest;
    private final Exception exception;

    public HttpsException(boolean hasRequest, Exception exception) {
        super(exception);
        this.hasRequest = hasRequest;
        this.exception = exception;
    }

    /**
     * False when the call failed before a request could be built and sent.
     */
    public boolean hasRequest() {
        return hasRequest;
    }

    public Exception getException() {
        return exception;
    }
}
