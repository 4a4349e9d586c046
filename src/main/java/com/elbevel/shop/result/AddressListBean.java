/*
 * Data holder for an address-list reply: flag and message carry the status, and userAddress holds
 * the entries. UserAddress is Serializable so a single entry can be passed between address screens
 * as an Intent extra.
 */
package com.elbevel.shop.result;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的收货地址列表
 */
public class AddressListBean {

    private String message;
    private String flag;
    /**
     * Null until set, so a reply without this key reads as null, not as an empty list.
     */
    private List<UserAddress> userAddress;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public List<UserAddress> getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(List<UserAddress> userAddress) {
        this.userAddress = userAddress;
    }

    /**
     * 一条收货地址；作为 Intent 的 Serializable 附加数据在地址界面之间传递
     */
    public static class UserAddress implements Serializable {
        /**
         * Every field is an int or a String, so default Java serialization covers the whole object
         * when it is put into an Intent.
         */
        private int id;
        private String consignee;//收货人
        private String phoneNo;//手机号码
        private String province;//省
        private String city;//市
        private String district;//区
        private String address;//详细地址
        /**
         * Stored alongside the split fields and not derived from them; changing province or
         * address through a setter leaves this unchanged.
         */
        private String addressName;//省市区加详细地址
        private String zipcode;//邮政编码
        /**
         * Any value other than 1, including the default 0 when the key is missing, means not the
         * default address.
         */
        private int isDefault;//1 为默认地址

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public String getPhoneNo() {
            return phoneNo;
        }

        public void setPhoneNo(String phoneNo) {
            this.phoneNo = phoneNo;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAddressName() {
            return addressName;
        }

        public void setAddressName(String addressName) {
            this.addressName = addressName;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        @Override
        public String toString() {
            // Leaves out province, city, district, street and zipcode. addressName already joins
            // the region and street, so the log line stays short.
            return "UserAddress{" +
                    "id=" + id +
                    ", consignee='" + consignee + '\'' +
                    ", phoneNo='" + phoneNo + '\'' +
                    ", addressName='" + addressName + '\'' +
                    ", isDefault=" + isDefault +
                    '}';
        }
    }
}
