/*
 * Holds the two fields common to API replies. Implementing Serializable lets a reply go into an
 * Intent or Bundle as it is.
 */
package com.elbevel.base;

import java.io.Serializable;

/**
 * 接口返回的公共部分：flag（"success"/"fail"）和 message
 */
public class BaseBean implements Serializable {

    private String flag;
    private String message;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
