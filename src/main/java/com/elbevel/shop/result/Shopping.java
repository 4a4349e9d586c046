/*
 * Describes one line of the shopping cart: a single specification of a goods item, with its two
 * prices, stock, chosen quantity, pictures and attributes. Nothing is validated here, so a
 * quantity above stock, or a negative value, is kept as set. The no-argument constructor leaves
 * every field at its default, which suits JSON mapping. The full constructor fills all twelve
 * fields in one call.
 */
package com.elbevel.shop.result;

/**
 * 购物车里的一件商品（一个规格），以 JSON 存在 ShopList 偏好里
 */
public class Shopping {

    // 规格id
    private int id;
    /**
     * Two prices are kept side by side; toString reports only goodsPrice.
     */
    private double marketPrice;
    private double goodsPrice;
    private int stock;
    // 规格名
    private String name;
    // 商品名
    private String goodname;
    // 购买数量
    private int num;
    private String goodPic;
    private String storePic;
    // 规格属性
    private String goodsAttr;
    /**
     * goodsId is a String while the specification id is an int, so the two identifiers cannot be
     * compared without converting one of them.
     */
    private String goodsId;
    // 0 普通商品，1 不能改数量的商品
    private int type;

    public Shopping() {
    }

    /**
     * Arguments follow the field order. name (specification name) and goodname (goods name) are
     * adjacent String parameters, so swapping them still compiles but mixes the two names up.
     */
    public Shopping(int id, double marketPrice, double goodsPrice, int stock, String name, String goodname,
                    int num, String goodPic, String storePic, String goodsAttr, String goodsId, int type) {
        this.id = id;
        this.marketPrice = marketPrice;
        this.goodsPrice = goodsPrice;
        this.stock = stock;
        this.name = name;
        this.goodname = goodname;
        this.num = num;
        this.goodPic = goodPic;
        this.storePic = storePic;
        this.goodsAttr = goodsAttr;
        this.goodsId = goodsId;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGoodname() {
        return goodname;
    }

    public void setGoodname(String goodname) {
        this.goodname = goodname;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getGoodPic() {
        return goodPic;
    }

    public void setGoodPic(String goodPic) {
        this.goodPic = goodPic;
    }

    public String getStorePic() {
        return storePic;
    }

    public void setStorePic(String storePic) {
        this.storePic = storePic;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Prints identity, names, quantity and goodsPrice; stock, pictures, attributes and type are
     * left out.
     */
    @Override
    public String toString() {
        return "Shopping{" +
                "id=" + id +
                ", goodsId='" + goodsId + '\'' +
                ", goodname='" + goodname + '\'' +
                ", name='" + name + '\'' +
                ", num=" + num +
                ", goodsPrice=" + goodsPrice +
                '}';
    }
}
