/*
 * Wraps a product search response: the BaseBean response fields plus a list of Row entries, each
 * one product with id, name, image, two prices and monthly sales. Rows are read out individually
 * and can be handed on to other screens.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索到的宝贝列表，店铺推荐也用它的 Row
 */
public class GoodBean extends BaseBean {

    /**
     * Null until set; callers should check it before iterating.
     */
    private List<Row> row;

    public List<Row> getRow() {
        return row;
    }

    public void setRow(List<Row> row) {
        this.row = row;
    }

    /**
     * 放进 Intent 传给商品详情页，所以要能序列化
     */
    public static class Row implements Serializable {

        /**
         * A plain int, so it reads as 0 if never set.
         */
        private int id;
        private String name;
        private String imgUrl;
        /**
         * Stored as double, so sums of several prices can carry binary rounding error, e.g. 0.1 +
         * 0.2 gives 0.30000000000000004.
         */
        private double goodsPrice;
        /**
         * Shown alongside goodsPrice; no rule here requires it to be higher or lower.
         */
        private double marketPrice;
        // 月销量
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

        /**
         * Debug output includes only id, name, goodsPrice and saleNum; imgUrl and marketPrice are
         * left out.
         */
        @Override
        public String toString() {
            return "Row{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", goodsPrice=" + goodsPrice +
                    ", saleNum=" + saleNum +
                    '}';
        }
    }
}
