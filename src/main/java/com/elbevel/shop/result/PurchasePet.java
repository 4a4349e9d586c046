/*
 * Wraps the mall's for-sale pet list: the BaseBean response fields plus RowBean entries with id,
 * name, image, two prices and sales count. RowBean has the same fields as GoodBean.Row but is a
 * separate class that is not Serializable, so one cannot be assigned or cast to the other.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

/**
 * 商城 在售宠物列表
 */
public class PurchasePet extends BaseBean {

    /**
     * Null until set; check before iterating.
     */
    private List<RowBean> row;

    public List<RowBean> getRow() {
        return row;
    }

    public void setRow(List<RowBean> row) {
        this.row = row;
    }

    /**
     * Plain row with no toString, so logging it prints only a class name and hash code.
     */
    public static class RowBean {

        private int id;
        private String name;
        private String imgUrl;
        /**
         * A double, so summed prices can carry binary rounding error.
         */
        private double goodsPrice;
        private double marketPrice;
        /**
         * Defaults to 0 if never set.
         */
        private int saleNum;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public double getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(double goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public double getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(double marketPrice) {
            this.marketPrice = marketPrice;
        }

        public int getSaleNum() {
            return saleNum;
        }

        public void setSaleNum(int saleNum) {
            this.saleNum = saleNum;
        }
    }
}
