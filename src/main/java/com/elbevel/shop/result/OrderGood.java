/*
 * One line in a store's submitted order: goods id, quantity, chosen spec id and spec text. It is
 * Serializable so it can travel inside LstOrderInfo.
 */
package com.elbevel.shop.result;

/**
 * 提交订单时一个店铺订单里的一件商品
 */
public class OrderGood implements java.io.Serializable {

    /**
     * A String, while cart ids such as OrderDetail.id are int, so callers convert when building
     * this line.
     */
    private String goodsId;
    private int goodsNumber;//购买数量
    /**
     * An int that defaults to 0 if never set.
     */
    private int goodsSku;//商品规格id
    private String goodsAttr;//规格描述

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(int goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public int getGoodsSku() {
        return goodsSku;
    }

    public void setGoodsSku(int goodsSku) {
        this.goodsSku = goodsSku;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }
}
