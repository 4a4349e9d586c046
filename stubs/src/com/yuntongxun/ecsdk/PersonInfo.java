package com.yuntongxun.ecsdk;

/**
 * Small working replacement for the Yuntongxun IM SDK's PersonInfo (not the real SDK): the
 * profile a signed-in account sets for itself.
 */
public class PersonInfo {
    public enum Sex {MALE}

    private String userId;
    private String nickName;
    private String sign;
    private Sex sex;
    private String birth;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }
}
