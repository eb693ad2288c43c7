/*
 * Maps the reply's "ret" object. BaseResponse reads the code and treats 0 as success.
 */
package app.linking.impl;

import com.huawei.agconnect.https.annotation.Result;

public class RetInfo {
    @Result("code")
    public int code;
    @Result("msg")
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }
}
