/*
 * Serializable holder for an order's consignee, phone, address and courier tracking details. Being
 * Serializable, it can travel as an Intent or Bundle extra. It has getters and setters only.
 */
package com.elbevel.userCenter.bean;

import java.io.Serializable;

/**
 * 订单的收货地址及物流信息
 */
public class AddressBean implements Serializable {

    private String consignee;//收货人
    /**
     * Kept as text, so leading zeros and separators in the number are preserved.
     */
    private String phone;
    /**
     * The whole delivery address is held as a single string.
     */
    private String addressName;
    private String shippingCompany;//快递公司
    private String shippingNo;//快递单号

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getShippingCompany() {
        return shippingCompany;
    }

    public void setShippingCompany(String shippingCompany) {
        this.shippingCompany = shippingCompany;
    }

    public String getShippingNo() {
        return shippingNo;
    }

    public void setShippingNo(String shippingNo) {
        this.shippingNo = shippingNo;
    }
}
