/*
 * Wraps the product list for a refined category: the BaseBean response fields plus Row entries
 * with id, name, image, two prices, stock and a type code. Unlike GoodBean it carries stock and
 * type rather than sales, so screens can show availability and treat live pets differently.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

/**
 * 细化分类下的商品列表
 */
public class GoodsDetailBean extends BaseBean {

    private List<Row> row;

    public List<Row> getRow() {
        return row;
    }

    public void setRow(List<Row> row) {
        this.row = row;
    }

    /**
     * Not declared Serializable, unlike GoodBean.Row, so it cannot be put into an Intent as a
     * Serializable extra in its current form.
     */
    public static class Row {

        private int id;
        private String name;
        private String imgUrl;
        /**
         * A double, so totals built from it can carry binary rounding error.
         */
        private double goodsPrice;
        private double marketPrice;
        // 库存
        private int stock;
        // 商品类型：0 普通商品，1 活体宠物
        private int type;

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

        /**
         * A plain int; zero or negative values are not rejected here.
         */
        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        /**
         * Callers branch on the 0 and 1 codes described on the field; any other value is stored
         * without complaint.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
