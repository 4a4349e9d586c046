/*
 * Gathers everything the product detail screen reads from one response, on top of the BaseBean
 * fields: the product summary, its store, the image gallery, the newest comment with a total
 * count, the HTML description, a flat property list and the purchasable specs. Each part is a
 * nested static class with plain accessors and no logic. Only GoodsSku is declared Serializable,
 * so a chosen spec can be passed between screens by itself while the other nested types are not.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情：商品、店铺、图片、最新一条评论、图文详情、参数和库存规格
 */
public class ProductDetailBean extends BaseBean {

    /**
     * The nested Goods type shadows the package's empty top-level Goods class, so inside this file
     * Goods always means the nested one.
     */
    private Goods goods;
    private Store store;
    /**
     * Gallery images in list order; null until set.
     */
    private List<GoodsImg> goodsImg;
    // 最新的一条评论，没有评论时为 null
    private GoodsComment goodsComment;
    // 评论总数
    private int goodsCommentsCountNo;
    /**
     * Null until set.
     */
    private Details details;
    // 产品参数，每项为 "参数名:参数值"
    private List<String> propertyList;
    /**
     * Purchasable specs; each carries its own price and stock, separate from the summary in goods.
     */
    private List<GoodsSku> goodsSku;

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public List<GoodsImg> getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(List<GoodsImg> goodsImg) {
        this.goodsImg = goodsImg;
    }

    /**
     * The count field may be larger than one while only this single newest comment is carried; for
     * example 25 comments total with only the latest here.
     */
    public GoodsComment getGoodsComment() {
        return goodsComment;
    }

    public void setGoodsComment(GoodsComment goodsComment) {
        this.goodsComment = goodsComment;
    }

    public int getGoodsCommentsCountNo() {
        return goodsCommentsCountNo;
    }

    public void setGoodsCommentsCountNo(int goodsCommentsCountNo) {
        this.goodsCommentsCountNo = goodsCommentsCountNo;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    /**
     * Each entry splits at the first colon into name and value, e.g. "a:1" gives name a and value
     * 1.
     */
    public List<String> getPropertyList() {
        return propertyList;
    }

    public void setPropertyList(List<String> propertyList) {
        this.propertyList = propertyList;
    }

    public List<GoodsSku> getGoodsSku() {
        return goodsSku;
    }

    public void setGoodsSku(List<GoodsSku> goodsSku) {
        this.goodsSku = goodsSku;
    }

    /**
     * 商品；价格为 "最低价,最高价"
     */
    public static class Goods {

        /**
         * Product display name.
         */
        private String name;
        // 原价
        private String mPrice;
        // 现价
        private String gPrice;
        /**
         * Sales count, stored as an int.
         */
        private int saleNum;
        /**
         * Overall stock; per-spec stock lives in GoodsSku.
         */
        private int stock;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Accessor names keep the field's lower-case prefix, giving getmPrice and setmPrice.
         */
        public String getmPrice() {
            return mPrice;
        }

        public void setmPrice(String mPrice) {
            this.mPrice = mPrice;
        }

        /**
         * Holds a range string such as "99.0,199.0", so splitting on the comma gives the low and
         * high ends before any number parsing.
         */
        public String getgPrice() {
            return gPrice;
        }

        public void setgPrice(String gPrice) {
            this.gPrice = gPrice;
        }

        public int getSaleNum() {
            return saleNum;
        }

        public void setSaleNum(int saleNum) {
            this.saleNum = saleNum;
        }

        /**
         * Lower-case getstock and setstock are the names callers must use.
         */
        public int getstock() {
            return stock;
        }

        public void setstock(int stock) {
            this.stock = stock;
        }
    }

    /**
     * 店铺
     */
    public static class Store {

        /**
         * Store id as an int.
         */
        private int id;
        // 店主的用户id
        private String userId;
        private String name;
        private String logo;
        /**
         * Store address as free text.
         */
        private String address;
        // 0 个人，1 店铺，2 知名犬舍
        private int type;
        // 会员等级：0 无，1000~6000
        private int vipLevel;
        /**
         * Stored as int like isFreeShipping; the meaning of each value is not defined in this
         * class.
         */
        private int hasPark;
        private int hasWifi;
        // 信誉金
        private String guaranteePrice;
        // 是否满额包邮：1 是
        private int isFreeShipping;
        // 包邮的金额
        private double freeShipping;
        // 邮费
        private double postage;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Expected as 0 or a value from 1000 to 6000; nothing here checks that range.
         */
        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }

        public int getHasPark() {
            return hasPark;
        }

        public void setHasPark(int hasPark) {
            this.hasPark = hasPark;
        }

        public int getHasWifi() {
            return hasWifi;
        }

        public void setHasWifi(int hasWifi) {
            this.hasWifi = hasWifi;
        }

        /**
         * A String, so comparing it numerically requires parsing first.
         */
        public String getGuaranteePrice() {
            return guaranteePrice;
        }

        public void setGuaranteePrice(String guaranteePrice) {
            this.guaranteePrice = guaranteePrice;
        }

        /**
         * Read together with freeShipping and postage: for example with isFreeShipping 1,
         * freeShipping 99.0 and postage 10.0, an order of 120.0 would ship free and one of 50.0
         * would pay 10.0. This class does not compute that itself.
         */
        public int getIsFreeShipping() {
            return isFreeShipping;
        }

        public void setIsFreeShipping(int isFreeShipping) {
            this.isFreeShipping = isFreeShipping;
        }

        /**
         * Threshold amount, read only when isFreeShipping is 1.
         */
        public double getFreeShipping() {
            return freeShipping;
        }

        public void setFreeShipping(double freeShipping) {
            this.freeShipping = freeShipping;
        }

        /**
         * Shipping fee charged when the free-shipping rule does not apply.
         */
        public double getPostage() {
            return postage;
        }

        public void setPostage(double postage) {
            this.postage = postage;
        }

        /**
         * Debug output covers id, name and the three shipping fields only.
         */
        @Override
        public String toString() {
            return "Store{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", isFreeShipping=" + isFreeShipping +
                    ", freeShipping=" + freeShipping +
                    ", postage=" + postage +
                    '}';
        }
    }

    /**
     * One gallery image.
     */
    public static class GoodsImg {

        /**
         * Image address; stored as given.
         */
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }

    /**
     * 评论
     */
    public static class GoodsComment {

        /**
         * Commenter's avatar.
         */
        private String headPic;
        private String nickname;
        /**
         * Kept as a raw String with no date parsing.
         */
        private String userCommentsTime;
        private String userCommentsContent;

        public String getHeadPic() {
            return headPic;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getUserCommentsTime() {
            return userCommentsTime;
        }

        public void setUserCommentsTime(String userCommentsTime) {
            this.userCommentsTime = userCommentsTime;
        }

        public String getUserCommentsContent() {
            return userCommentsContent;
        }

        public void setUserCommentsContent(String userCommentsContent) {
            this.userCommentsContent = userCommentsContent;
        }
    }

    /**
     * 图文详情（html）
     */
    public static class Details {

        /**
         * HTML markup, so it must be shown with an HTML-capable view rather than as plain text.
         */
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * 库存规格，选规格页把选中的一项传回详情页
     */
    public static class GoodsSku implements Serializable {

        // 规格id
        private int id;
        // 规格名，选规格页的标签
        private String name;
        // 规格说明，购物车里显示为商品名
        private String prop;
        // 规格属性，下单时作为 goodsAttr
        private String properties;
        // "属性值:属性id;属性值:属性id"
        private String skuProperties;
        /**
         * The price of this single spec, while Goods.gPrice holds the range across specs.
         */
        private double goodsPrice;
        /**
         * Reference price for this spec.
         */
        private double marketPrice;
        /**
         * Stock of this spec alone, so a quantity chosen for it should be checked against this
         * value rather than Goods.stock.
         */
        private int stock;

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

        public String getProp() {
            return prop;
        }

        public void setProp(String prop) {
            this.prop = prop;
        }

        public String getProperties() {
            return properties;
        }

        public void setProperties(String properties) {
            this.properties = properties;
        }

        /**
         * Splitting on semicolons and then colons yields value and id pairs; for example "a:1;b:2"
         * gives (a, 1) and (b, 2).
         */
        public String getSkuProperties() {
            return skuProperties;
        }

        public void setSkuProperties(String skuProperties) {
            this.skuProperties = skuProperties;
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

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }
    }
}
