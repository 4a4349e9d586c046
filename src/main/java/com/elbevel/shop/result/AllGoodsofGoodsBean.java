/*
 * Data holder for a store's new-goods list: BaseBean plus a row list. Each entry carries a name,
 * an image address, both prices and a thirty-day sales count.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

/**
 * 店铺的全部商品（新品列表）
 */
public class AllGoodsofGoodsBean extends BaseBean {

    /**
     * The key is row, singular, unlike rows in AllGoodsPartitionBean; a mapper matching on field
     * names needs the exact spelling.
     */
    private List<Row> row;

    public List<Row> getRow() {
        return row;
    }

    public void setRow(List<Row> row) {
        this.row = row;
    }

    public static class Row {

        private String name;
        private String imgUrl;
        /**
         * Doubles, so 30 shows as "30.0" when concatenated into text.
         */
        private double goodsPrice;
        private double marketPrice;
        // 近30天销量
        private int last30DaysSaleNum;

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

        public int getLast30DaysSaleNum() {
            return last30DaysSaleNum;
        }

        public void setLast30DaysSaleNum(int last30DaysSaleNum) {
            this.last30DaysSaleNum = last30DaysSaleNum;
        }
    }
}
