/*
 * One product row inside a cart store group: id, name, picture, current price, quantity, type,
 * stock and a selected flag, all plain mutable fields. Nothing here checks count against stock or
 * computes a line total; for example price 12.5 with count 3 yields 37.5 only when a caller
 * multiplies them.
 */
package com.elbevel.shop.result;

/**
 * 购物车中店铺下的一个商品
 */
public class OrderDetail {

    private int id;//商品id
    private String goodName;
    private String goodpic;
    /**
     * A double, so summed totals can carry binary rounding error.
     */
    private double price;//商品当前价
    /**
     * Not bounded here: zero, negative or values above stock are all accepted.
     */
    private int count;//数量
    private int type;//商品类型
    private int stock;//库存量
    /**
     * A boolean field defaults to false, so new rows start unselected unless set.
     */
    private boolean hasCheck;//是否选中

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodpic() {
        return goodpic;
    }

    public void setGoodpic(String goodpic) {
        this.goodpic = goodpic;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public boolean getHasCheck() {
        return hasCheck;
    }

    public void setHasCheck(boolean hasCheck) {
        this.hasCheck = hasCheck;
    }
}
