/*
 * Holds one bill-detail reply: a message and flag string, plus a list of Result records that each
 * describe a single transaction with its amount, direction, counterpart, payout account, bill
 * number and time. Nothing is computed; every value is set and read through plain getters and
 * setters, so unset object fields stay null and numeric ones 0.
 */
package com.elbevel.userCenter.result;

import java.util.List;

/**
 * 账单详情
 */
public class BillDetailBean {

    private String message;
    private String flag;
    /**
     * Null until setResult is called; the setter keeps the caller's list itself, so later changes
     * the caller makes to it are seen through getResult.
     */
    private List<Result> result;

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

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * fundFlow 0 为收入，1 为支出；billNo 为交易单号
     */
    public static class Result {
        /**
         * A double, so sums of amounts carry binary rounding: adding 0.1 and 0.2 gives
         * 0.30000000000000004, not 0.3.
         */
        private double amount;
        private int fundFlow;
        private String nickname;
        private String headPic;
        private String alipayAccount;
        private String billNo;
        private String createTime;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public int getFundFlow() {
            return fundFlow;
        }

        public void setFundFlow(int fundFlow) {
            this.fundFlow = fundFlow;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getAlipayAccount() {
            return alipayAccount;
        }

        public void setAlipayAccount(String alipayAccount) {
            this.alipayAccount = alipayAccount;
        }

        public String getBillNo() {
            return billNo;
        }

        public void setBillNo(String billNo) {
            this.billNo = billNo;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
