/*
 * Registration or login result holding a message, a flag and a numeric userId, with a toString
 * that prints all three.
 */
package com.elbevel.bean;

/**
 * 注册、登录返回结果
 */
public class Register {

    private String message;
    private String flag;
    /**
     * An int, so a missing id reads 0 rather than null, unlike IsTure.userId.
     */
    private int userId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "Register{" +
                "message='" + message + '\'' +
                ", flag='" + flag + '\'' +
                ", userId=" + userId +
                '}';
    }
}
