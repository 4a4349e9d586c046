/*
 * Response for the order list: message, flag and the orders in row, each an OrderInfo.
 */
package com.elbevel.userCenter.bean;

import java.util.List;

/**
 * 我的订单列表
 */
public class OrderBean {

    private String message;
    private String flag;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<OrderInfo> row;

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

    public List<OrderInfo> getRow() {
        return row;
    }

    public void setRow(List<OrderInfo> row) {
        this.row = row;
    }
}
