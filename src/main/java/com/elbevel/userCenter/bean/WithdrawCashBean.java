/*
 * Response for the withdrawal screen: message, flag, available balance and an Alipay account. The
 * account appears twice: once at top level and once inside the nested UserAccount.
 */
package com.elbevel.userCenter.bean;

/**
 * 用户可提现余额及绑定的支付宝账号
 */
public class WithdrawCashBean {

    private String message;
    private String flag;
    /**
     * 0.0 when never set, so an unset balance looks the same as an empty one.
     */
    private double balance;//可用余额
    private String alipayAccount;//支付宝账号
    /**
     * alipayAccount above and userAccount.alipayAccount are independent fields, and nothing here
     * keeps them equal.
     */
    private UserAccount userAccount;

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

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public UserAccount getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(UserAccount userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * 用户账户
     */
    public static class UserAccount {
        private String alipayAccount;

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public void setAlipayAccount(String alipayAccount) {
            this.alipayAccount = alipayAccount;
        }
    }
}
