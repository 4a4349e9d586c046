/*
 * Generic result holding a message, a flag and an optional String userId, with setters, getters
 * and a toString that prints all three.
 */
package com.elbevel.bean;

/**
 * 只有结果标志的返回（验证码、注册、修改、关注等），注册成功时带 userId
 */
public class IsTure {

    private String message;
    private String flag;
    /**
     * A String here, while Register.userId is an int; it stays null unless set.
     */
    private String userId;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public String getFlag() {
        return flag;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "IsTure{" +
                "message='" + message + '\'' +
                ", flag='" + flag + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
