/*
 * Response for the stores in one mall category. It extends BaseBean, which supplies flag and
 * message, and adds row, a list of Row entries. Each Row describes one store: id, name, logo,
 * address, guarantee deposit, membership name, parking and wifi flags, and store type.
 */
package com.elbevel.userCenter.bean;

import com.elbevel.base.BaseBean;

import java.util.List;

/**
 * 商城分类下的店铺列表（美容、寄养、医疗……）
 */
public class TenSortBean extends BaseBean {

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<Row> row;

    public List<Row> getRow() {
        return row;
    }

    public void setRow(List<Row> row) {
        this.row = row;
    }

    /**
     * Static nested, so a Row can be created without an enclosing TenSortBean.
     */
    public static class Row {

        // 店铺id
        private int id;
        private String name;
        private String logo;
        private String address;
        // 信誉金
        private double guaranteePrice;
        // 会员名称：一级会员、二级会员、三级会员，没有时为空
        private String vipName;
        /**
         * hasPark and hasWifi are ints rather than booleans; this class defines no meaning for
         * their values.
         */
        private int hasPark;
        private int hasWifi;
        // 店铺类型：0 个人，1 店铺，2 知名犬舍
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

        public double getGuaranteePrice() {
            return guaranteePrice;
        }

        public void setGuaranteePrice(double guaranteePrice) {
            this.guaranteePrice = guaranteePrice;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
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

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
