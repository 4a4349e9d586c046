/*
 * Serializable item line of a refund order holding name, unit price and quantity, with getters and
 * setters only.
 */
package com.elbevel.userCenter.bean;

import java.io.Serializable;

/**
 * 退款订单中的一件商品
 */
public class BackGoods implements Serializable {

    private String goodsName;
    /**
     * The price is a double, so any totals computed from it can carry binary rounding error.
     */
    private double goodsPrice;
    private int goodsNumber;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }
}
