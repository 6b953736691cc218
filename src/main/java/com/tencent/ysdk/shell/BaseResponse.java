package com.tencent.ysdk.shell;

/**
 * Common part of a YSDK server answer. ret is the server's "ret" (0 success); a missing answer
 * (network failure) gives errorCode -65.
 */
public abstract class BaseResponse {
    public static final int NETWORK_ERROR = -65;

    public int ret = -1;
    public int flag = -1;
    public int errorCode;
    public String msg = "";

    public void parseCommon(ResponseJson result) {
        if (result == null) {
            // ret 1 rather than 0 keeps a network failure from reading as success.
            ret = 1;
            flag = NETWORK_ERROR;
            errorCode = NETWORK_ERROR;
            msg = "network error";
            return;
        }
        // A missing "ret" reads as -1, and a missing "msg" as "".
        ret = result.optInt("ret", -1);
        // flag and errorCode mirror ret unless the answer is missing.
        flag = ret;
        errorCode = ret;
        msg = result.optString("msg");
    }

    public abstract void parse(ResponseJson result);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ret=" + ret + ", flag=" + flag + ", errorCode=" + errorCode + ", msg='" + msg + "'}";
    }
}
