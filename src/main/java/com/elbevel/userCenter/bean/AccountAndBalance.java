/*
 * Plain data holder for a response made of message, flag and a nested Result, which carries only
 * an Alipay account. It has getters and setters and no other logic.
 */
package com.elbevel.userCenter.bean;

/**
 * 账户与余额
 */
public class AccountAndBalance {

    private String message;
    private String flag;
    private Result result;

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

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * The account is reached through getResult().getAlipayAccount(), so callers get a
     * NullPointerException if result was never set.
     */
    public static class Result {
        private String alipayAccount;

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public void setAlipayAccount(String alipayAccount) {
            this.alipayAccount = alipayAccount;
        }
    }
}
