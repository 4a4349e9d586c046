package com.yuntongxun.ecsdk;

import android.text.TextUtils;

/**
 * Small working replacement for the Yuntongxun IM SDK's ECInitParams (not the real SDK): the
 * account to sign in with, and the app key and token, which must be set for validate() to pass.
 */
public class ECInitParams {
    public enum LoginMode {AUTO, FORCE_LOGIN}

    public enum LoginAuthType {NORMAL_AUTH}

    private String userid;
    private String appKey;
    private String token;
    private LoginAuthType authType;
    private LoginMode mode;

    public static ECInitParams createParams() {
        return new ECInitParams();
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAuthType(LoginAuthType authType) {
        this.authType = authType;
    }

    public void setMode(LoginMode mode) {
        this.mode = mode;
    }

    public boolean validate() {
        return !TextUtils.isEmpty(userid) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(token)
                && authType != null && mode != null;
    }

    String getUserid() {
        return userid;
    }
}
