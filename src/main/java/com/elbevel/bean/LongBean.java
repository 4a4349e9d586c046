/*
 * Holds four Strings with plain getters and setters. Because it is Serializable, it can be put
 * into an Intent or Bundle as an extra. All four fields travel with the object whenever it is
 * serialised.
 */
package com.elbevel.bean;

import java.io.Serializable;

/**
 * 第三方登录信息（登录方式、第三方token、推送clientId、绑定的手机号），在登录页与完善信息页之间传递
 */
public class LongBean implements Serializable {

    /**
     * The login type is a free String; no value is checked here.
     */
    private String loginType;
    private String token;
    private String clientId;
    private String phoneNo;

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
