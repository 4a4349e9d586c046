/*
 * One store group in the shopping cart: store id, name and picture, a whole-store selected flag
 * and the OrderDetail items under it. The store flag and each item's hasCheck are independent
 * fields, so code that toggles one must update the other itself.
 */
package com.elbevel.shop.result;

import java.util.List;

/**
 * 购物车中的一个店铺：店铺信息、是否整店选中及其商品
 */
public class Order {

    private int storeId;
    private String storeName;
    private String storePic;
    private boolean isCheck;//店铺是否全选
    /**
     * Null until set.
     */
    private List<OrderDetail> orderDetail;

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

    /**
     * The getter is spelled getisCheck while the setter is setIsCheck, so property-based tools
     * pairing getters and setters by name may not match them.
     */
    public boolean getisCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public List<OrderDetail> getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(List<OrderDetail> orderDetail) {
        this.orderDetail = orderDetail;
    }
}
