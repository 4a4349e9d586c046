/*
 * Serializable order-detail model for one store's order: order number, paid and goods amounts,
 * store identity, and the ordered items as nested OrderGoods. Because the nested class is
 * Serializable too, the whole order, items included, can pass between screens as a single extra.
 * Inside this class, the name OrderGoods resolves to the nested class, not to the top-level
 * OrderGoods bean in the same package.
 */
package com.elbevel.userCenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情中的订单（店铺订单）及其商品
 */
public class Goods implements Serializable {

    private String orderSn;
    private double moneyPaid;//实付金额
    private double goodsAmount;//商品金额
    /**
     * storeId is the numeric store identity, while storeUserId below is the owner's account
     * string.
     */
    private int storeId;
    private String storeName;
    private String storeUserId;//店主账号，联系客服用
    /**
     * The element type is Goods.OrderGoods. This field is null until set, so callers must check it
     * before iterating.
     */
    private List<OrderGoods> orderGoods;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public double getMoneyPaid() {
        return moneyPaid;
    }

    public void setMoneyPaid(double moneyPaid) {
        this.moneyPaid = moneyPaid;
    }

    public double getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(double goodsAmount) {
        this.goodsAmount = goodsAmount;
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

    /**
     * Returns the stored list itself, so changes made by a caller change this order.
     */
    public List<OrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<OrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    /**
     * 订单详情中的一件商品
     * evaluateStatus：0 可评价，1 已评价可追评，2 已追评
     */
    public static class OrderGoods implements Serializable {

        /**
         * Identifies the product, not this line within the order.
         */
        private int goodsId;
        private String goodsName;
        private String imgUrl;
        private String skuProps;//规格描述
        private double goodsPrice;
        private int goodsNumber;
        /**
         * Follows the 0/1/2 scheme in the class comment; this class does nothing with other
         * values.
         */
        private int evaluateStatus;
        private int gcid;//商品评论id，追评用

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSkuProps() {
            return skuProps;
        }

        public void setSkuProps(String skuProps) {
            this.skuProps = skuProps;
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

        public int getEvaluateStatus() {
            return evaluateStatus;
        }

        public void setEvaluateStatus(int evaluateStatus) {
            this.evaluateStatus = evaluateStatus;
        }

        public int getGcid() {
            return gcid;
        }

        public void setGcid(int gcid) {
            this.gcid = gcid;
        }
    }
}
