/*
 * Serializable line item of an order: its own id, the owning order's id, product and SKU ids,
 * display name, image, two spec texts, unit price and count. It has getters and setters only.
 */
package com.elbevel.userCenter.bean;

import java.io.Serializable;

/**
 * 订单中的一件商品
 */
public class OrderGoods implements Serializable {

    private int id;//订单商品id
    /**
     * Id of the order this line belongs to; it is separate from id, which names the line itself.
     */
    private int orderId;
    /**
     * goodsId names the product and goodsSku the chosen spec of it, so two lines of the same
     * product can differ only in goodsSku.
     */
    private int goodsId;
    private int goodsSku;//商品规格id
    private String goodsName;
    private String imgUrl;
    /**
     * properties and skuProps are two separate spec strings; nothing here derives one from the
     * other.
     */
    private String properties;//规格
    private String skuProps;//规格描述
    /**
     * The unit price is a double, while the count below is an int.
     */
    private double goodsPrice;
    private int goodsNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getGoodsSku() {
        return goodsSku;
    }

    public void setGoodsSku(int goodsSku) {
        this.goodsSku = goodsSku;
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

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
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
}
