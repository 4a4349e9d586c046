/*
 * Serializable record of one browsed goods entry: record and goods ids, an image URL, description
 * text, current and previous price, a sales count, creation time text and a check flag. Values
 * come in through the full constructor or the setters and go out through the getters and toString.
 */
package com.elbevel.userCenter.result;

import java.io.Serializable;

public class BrowsingHistoryBean implements Serializable {
    private int id;
    private int goodId;
    private String imgUrl;
    private String goodsContect;
    private double nowprice;
    private double oldprice;
    private int sales;
    private String createdTime;
    private boolean isCheck;

    /**
     * Leaves every reference field null, the numbers at 0 and isCheck false until the setters run.
     */
    public BrowsingHistoryBean() {
    }

    /**
     * Arguments are positional and several share a type. id, goodid and sales are ints, and
     * nowprice comes before oldprice, both doubles, so a swapped pair still compiles. created
     * fills createdTime.
     */
    public BrowsingHistoryBean(int id, int goodid, String imgurl, String goodscontect, double nowprice, double oldprice, int sales, String created, boolean  isCheck) {
        this.id=id;
        this.goodId = goodid;
        this.imgUrl = imgurl;
        this.goodsContect = goodscontect;
        this.nowprice = nowprice;
        this.oldprice = oldprice;
        this.sales = sales;
        this.createdTime = created;
        this.isCheck=isCheck;

    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGoodsContect() {
        return goodsContect;
    }

    public void setGoodsContect(String goodsContect) {
        this.goodsContect = goodsContect;
    }

    public double getNowprice() {
        return nowprice;
    }

    public void setNowprice(double nowprice) {
        this.nowprice = nowprice;
    }

    public double getOldprice() {
        return oldprice;
    }

    public void setOldprice(double oldprice) {
        this.oldprice = oldprice;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Prints all nine fields, with the text fields in quotes.
     */
    @Override
    public String toString() {
        return "BrowsingHistoryBean{" +
                "id=" + id +
                ", goodId=" + goodId +
                ", imgUrl='" + imgUrl + '\'' +
                ", goodsContect='" + goodsContect + '\'' +
                ", nowprice=" + nowprice +
                ", oldprice=" + oldprice +
                ", sales=" + sales +
                ", createdTime='" + createdTime + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
