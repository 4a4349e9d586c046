/*
 * Data holder for all goods in one store-decoration partition: BaseBean plus a rows list. Each
 * entry carries a name, an image address, a current and an original price, and a sales count.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

/**
 * 店铺装修分区里的全部商品
 */
public class AllGoodsPartitionBean extends BaseBean {

    /**
     * Null until set, so a reply without rows reads as null rather than empty.
     */
    private List<Rows> rows;

    public List<Rows> getRows() {
        return rows;
    }

    public void setRows(List<Rows> rows) {
        this.rows = rows;
    }

    public static class Rows {

        private String name;
        private String imgUrl;
        /**
         * Prices are doubles, so a price of 30 prints as "30.0" when concatenated into text.
         */
        private double goodsPrice;
        private double marketPrice;
        /**
         * A plain sales count; compare last30DaysSaleNum in AllGoodsofGoodsBean, which is limited
         * to thirty days.
         */
        private int saleNum;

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
