/*
 * Groups the cart items of one store with that store's name, picture and shipping terms. It only
 * stores values; the per-order postage decision is worked out elsewhere and set into hasPostage.
 * The setter keeps the list it is given rather than a copy, so a caller that later changes that
 * list also changes this cart.
 */
package com.elbevel.shop.result;

import java.util.List;

/**
 * 购物车里一个店铺的商品
 */
public class ShopCart {

    private int storeId;
    private String storeName;
    private String storePic;
    // 邮费
    private double postage;
    // 满多少包邮
    private double shippingFee;
    // 是否满额包邮：1 是
    private double isFreeShipping;
    private List<Shopping> shoppings;
    // 确认订单时算出：这一单是否要付邮费
    private boolean hasPostage;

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

    public String getStorePic() {
        return storePic;
    }

    public void setStorePic(String storePic) {
        this.storePic = storePic;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public double getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(double shippingFee) {
        this.shippingFee = shippingFee;
    }

    public double getIsFreeShipping() {
        return isFreeShipping;
    }

    public void setIsFreeShipping(double isFreeShipping) {
        this.isFreeShipping = isFreeShipping;
    }

    public List<Shopping> getShoppings() {
        return shoppings;
    }

    public void setShoppings(List<Shopping> shoppings) {
        this.shoppings = shoppings;
    }

    public boolean getHasPostage() {
        return hasPostage;
    }

    public void setHasPostage(boolean hasPostage) {
        this.hasPostage = hasPostage;
    }

    /**
     * Prints only the store id, name and items, so postage and shipping values never show up in
     * logs of this object.
     */
    @Override
    public String toString() {
        return "ShopCart{" +
                "storeId=" + storeId +
                ", storeName='" + storeName + '\'' +
                ", shoppings=" + shoppings +
                '}';
    }
}
