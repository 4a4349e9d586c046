/*
 * Serializable holder for an order-detail reply: a status flag and message, the order itself as a
 * Goods object, and a list of addresses, with plain accessors and a toString.
 */
package com.elbevel.userCenter.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean implements Serializable {
    private String flag;
    private String message;
    private Goods order;
    /**
     * The field is spelled "adress", and getAdress and setAdress follow that spelling.
     */
    private List<AddressBean> adress;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Goods getOrder() {
        return order;
    }

    public void setOrder(Goods order) {
        this.order = order;
    }

    public List<AddressBean> getAdress() {
        return adress;
    }

    public void setAdress(List<AddressBean> adress) {
        this.adress = adress;
    }

    @Override
    public String toString() {
        // The order field is printed under the label "goods", not "order".
        return "OrderDetailBean{" +
                "flag='" + flag + '\'' +
                ", message='" + message + '\'' +
                ", goods=" + order +
                ", adress=" + adress +
                '}';
    }
}
