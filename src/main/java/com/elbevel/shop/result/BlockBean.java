/*
 * Home-page product blocks: five separate lists, one per block, all holding the same Base item
 * type. Both this class and Base implement Serializable, so the whole object can be passed as a
 * Serializable extra.
 */
package com.elbevel.shop.result;

import java.io.Serializable;
import java.util.List;

/**
 * 商城首页的五个商品板块：宠物、保健、服饰、狗粮、代购
 */
public class BlockBean implements Serializable {

    /**
     * Each list is null until set; a block missing from the reply stays null rather than empty, so
     * check before iterating.
     */
    private List<Base> chongwu;
    private List<Base> baojian;
    private List<Base> fushi;
    private List<Base> gouliang;
    private List<Base> daigou;

    public List<Base> getChongwu() {
        return chongwu;
    }

    public void setChongwu(List<Base> chongwu) {
        this.chongwu = chongwu;
    }

    public List<Base> getBaojian() {
        return baojian;
    }

    public void setBaojian(List<Base> baojian) {
        this.baojian = baojian;
    }

    public List<Base> getFushi() {
        return fushi;
    }

    public void setFushi(List<Base> fushi) {
        this.fushi = fushi;
    }

    public List<Base> getGouliang() {
        return gouliang;
    }

    public void setGouliang(List<Base> gouliang) {
        this.gouliang = gouliang;
    }

    public List<Base> getDaigou() {
        return daigou;
    }

    public void setDaigou(List<Base> daigou) {
        this.daigou = daigou;
    }

    /**
     * 板块里的一件商品
     */
    public static class Base implements Serializable {

        /**
         * The item's id, kept as an int, while both prices below are kept as strings.
         */
        private int id;
        private String name;
        private String imgUrl;
        // 现价、原价，空串时不显示
        private String goodsPrice;
        private String marketPrice;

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

        public String getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(String goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public void setMarketPrice(String marketPrice) {
            this.marketPrice = marketPrice;
        }
    }
}
