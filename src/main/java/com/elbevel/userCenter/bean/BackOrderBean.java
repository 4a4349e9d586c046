/*
 * Serializable holder for a refund-order reply: a flag and message describing the result, the
 * refund details, and the list of goods involved. It has only plain getters and setters, plus a
 * toString that prints every field.
 */
package com.elbevel.userCenter.bean;

import java.io.Serializable;
import java.util.List;

public class BackOrderBean implements Serializable {
    private String flag;
    private String message;
    private RefundInfo refundInfo;
    /**
     * May be null if never set. toString then prints "goods=null".
     */
    private List<BackGoods> goods;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RefundInfo getRefundInfo() {
        return refundInfo;
    }

    public void setRefundInfo(RefundInfo refundInfo) {
        this.refundInfo = refundInfo;
    }

    public List<BackGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<BackGoods> goods) {
        this.goods = goods;
    }

    @Override
    public String toString() {
        return "BackOrderBean{" +
                "flag='" + flag + '\'' +
                ", message='" + message + '\'' +
                ", refundInfo=" + refundInfo +
                ", goods=" + goods +
                '}';
    }
}
