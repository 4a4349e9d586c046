/*
 * Response wrapper used when applying for a refund: message and flag, plus the order's details as
 * a Goods object.
 */
package com.elbevel.userCenter.bean;

/**
 * 申请退款时读取的订单详情
 */
public class ApplyBackBean {

    private String message;
    private String flag;
    /**
     * Because the order is a Goods, the refund screen reads store, amounts and item lines through
     * it. It is null until set.
     */
    private Goods order;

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

    public Goods getOrder() {
        return order;
    }

    public void setOrder(Goods order) {
        this.order = order;
    }
}
