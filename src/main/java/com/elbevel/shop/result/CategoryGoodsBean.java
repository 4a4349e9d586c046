/*
 * Data holder for goods fetched by category name, on top of BaseBean. topList holds the
 * sub-categories, one page each, and row holds the goods of one sub-category. Sub-categories carry
 * only an id and a name, while each goods row adds the store name, distance, both prices and a
 * sales count. Both lists stay null when their key is absent.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

/**
 * 按分类名取商品：topList 是该分类下的子分类（每个一页），row 是某个子分类的商品
 */
public class CategoryGoodsBean extends BaseBean {

    private List<TopListBean> topList;
    private List<RowBean> row;

    public List<TopListBean> getTopList() {
        return topList;
    }

    public void setTopList(List<TopListBean> topList) {
        this.topList = topList;
    }

    public List<RowBean> getRow() {
        return row;
    }

    public void setRow(List<RowBean> row) {
        this.row = row;
    }

    /**
     * A sub-category tab: its id and its display name.
     */
    public static class TopListBean {

        private int id;
        private String name;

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
    }

    /**
     * One goods entry as listed under a sub-category, with the selling store's name and the
     * distance to it.
     */
    public static class RowBean {

        private int id;
        private String name;
        private String imgUrl;
        private String storeName;
        // 与用户的距离，如 "2.3km"，没有定位时为空
        private String distance;
        /**
         * Doubles, so 30 shows as "30.0" when concatenated into text; distance stays a
         * preformatted string.
         */
        private double goodsPrice;
        private double marketPrice;
        /**
         * A plain sales count with no time window, unlike last30DaysSaleNum in
         * AllGoodsofGoodsBean.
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

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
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
