/*
 * Holds one store found by a search: its id, name, logo, address, type, two facility flags, an
 * optional member level and an optional deposit amount. vipLevel and guaranteePrice use reference
 * types, so an absent value stays null instead of turning into zero or empty text.
 */
package com.elbevel.shop.result;

/**
 * 搜索到的店铺
 */
public class UserShopBean {

    private int id;
    private String name;
    private String logo;
    private String address;
    // 店铺类型：0 个人，1 店铺，2 知名犬舍
    private int type;
    // 1 有停车位 / 有wifi
    private int hasPark;
    private int hasWifi;
    // 会员等级 "1000"、"2000"、"3000"，没有时为 null
    private String vipLevel;
    // 信誉金，没有时为 null
    private Double guaranteePrice;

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
     * The level is text, so compare it with equals against values such as "1000", not numerically.
     */
    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Returns a boxed Double; unboxing a null value to double throws NullPointerException, so
     * check for null first.
     */
    public Double getGuaranteePrice() {
        return guaranteePrice;
    }

    public void setGuaranteePrice(Double guaranteePrice) {
        this.guaranteePrice = guaranteePrice;
    }
}
