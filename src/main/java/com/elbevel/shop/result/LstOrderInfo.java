/*
 * Carries one store's share of an order being submitted: store and buyer ids, the OrderGood lines,
 * three money amounts, a note and the full delivery address. All fields are plain and mutable with
 * no validation. The amounts are never derived from the goods here, so whoever fills the bean must
 * keep goodsAmount, shippingFee and moneyPaid consistent with each other and with the item list.
 * Being Serializable, the bean and its OrderGood list can be passed between screens.
 */
package com.elbevel.shop.result;

import java.io.Serializable;
import java.util.List;

/**
 * 提交订单时一个店铺的订单信息
 */
public class LstOrderInfo implements Serializable {

    /**
     * One instance covers one store, so an order with goods from several stores needs one instance
     * per store.
     */
    private int storeId;
    private String storeName;
    /**
     * Buyer account as a String; not checked here.
     */
    private String userId;
    /**
     * Null until set; toString prints it directly, so a null list shows as the text null.
     */
    private List<OrderGood> orderGoods;
    // 商品金额
    private double goodsAmount;
    // 配送金额
    private double shippingFee;
    // 实付金额
    private double moneyPaid;
    // 备注
    private String orderNote;
    // 收货人和地址
    private String consignee;
    /**
     * The address is split into separate string parts, and none of them is required or validated
     * by this class.
     */
    private String country;
    private String province;
    private String city;
    private String district;
    /**
     * Street-level part of the address; combined with the parts above only by the code that reads
     * them.
     */
    private String addressName;
    /**
     * Kept as a String, so leading zeros are preserved.
     */
    private String zipcode;
    /**
     * Free text with no format check.
     */
    private String phone;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<OrderGood> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<OrderGood> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public double getGoodsAmount() {
        return goodsAmount;
    }

    public void setGoodsAmount(double goodsAmount) {
        this.goodsAmount = goodsAmount;
    }

    public double getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(double shippingFee) {
        this.shippingFee = shippingFee;
    }

    public double getMoneyPaid() {
        return moneyPaid;
    }

    public void setMoneyPaid(double moneyPaid) {
        this.moneyPaid = moneyPaid;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Short debug string with storeId, orderGoods and moneyPaid only; OrderGood does not override
     * toString, so each list entry prints as a class name and hash code.
     */
    @Override
    public String toString() {
        return "LstOrderInfo{" +
                "storeId=" + storeId +
                ", orderGoods=" + orderGoods +
                ", moneyPaid=" + moneyPaid +
                '}';
    }
}
