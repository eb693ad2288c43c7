/*
 * Common reply envelope. A missing ret counts as failure with code -1 and message "Connect Ret
 * Null", and only code 0 counts as success.
 */
package app.linking.impl;

import com.huawei.agconnect.https.annotation.Result;

public class BaseResponse {
    @Result("ret")
    public RetInfo ret;

    public int getCode() {
        return this.ret != null ? this.ret.getCode() : -1;
    }

    public String getMessage() {
        return this.ret != null ? this.ret.getMessage() : "Connect Ret Null";
    }

    public boolean isSuccess() {
        return this.ret != null && this.ret.getCode() == 0;
    }
}
