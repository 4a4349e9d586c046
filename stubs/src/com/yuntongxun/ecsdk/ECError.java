package com.yuntongxun.ecsdk;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECError (not the real SDK): the result
 * code of a call (200 is success) and its description.
 */
public class ECError {
    public int errorCode;
    public String errorMsg;

    ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    static ECError ok() {
        return new ECError(200, "成功");
    }
}
