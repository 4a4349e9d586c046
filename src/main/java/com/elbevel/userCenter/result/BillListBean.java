/*
 * Holds a bill-list reply: message and flag strings plus a list of Result rows, each a short entry
 * for one bill. Compared with the detail form, a row carries an int id but no bill number or
 * payout account.
 */
package com.elbevel.userCenter.result;

import java.util.List;

/**
 * 账单列表
 */
public class BillListBean {

    private String message;
    private String flag;
    /**
     * The same reference is kept and returned; null until setResult runs.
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
     * 一条账单：fundFlow 0 为收入，1 为支出
     */
    public static class Result {
        /**
         * Primitive int, so a row whose id was never set reads as 0 rather than null.
         */
        private int id;
        private double amount;
        private int fundFlow;
        private String nickname;
        private String headPic;
        /**
         * Kept as a string; no parsing or ordering by time happens here.
         */
        private String createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
