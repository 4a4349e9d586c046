/*
 * Serializable snapshot of a refund request: order number, goods amount, requested refund amount,
 * reason, and the store's id, name and owner account. It has getters and setters only.
 */
package com.elbevel.userCenter.bean;

import java.io.Serializable;

/**
 * 退款信息
 */
public class RefundInfo implements Serializable {

    private String orderSn;
    /**
     * Both amounts are doubles and are held independently of each other.
     */
    private double moneyGoods;//商品金额
    private double moneyRefund;//申请退款金额
    private String refundReason;
    /**
     * storeId, storeName and storeUserId have the same names and types as the matching fields in
     * Goods.
     */
    private int storeId;
    private String storeName;
    private String storeUserId;//店主账号，联系客服用

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public double getMoneyGoods() {
        return moneyGoods;
    }

    public void setMoneyGoods(double moneyGoods) {
        this.moneyGoods = moneyGoods;
    }

    public double getMoneyRefund() {
        return moneyRefund;
    }

    public void setMoneyRefund(double moneyRefund) {
        this.moneyRefund = moneyRefund;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getStoreUserId() {
        return storeUserId;
    }

    public void setStoreUserId(String storeUserId) {
        this.storeUserId = storeUserId;
    }
}
