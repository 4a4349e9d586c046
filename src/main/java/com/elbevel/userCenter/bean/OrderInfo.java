/*
 * Serializable order-list entry for one store order: ids, payment number, amount paid, the two
 * status codes listed above, store name and logo, and its item lines. The items use the top-level
 * OrderGoods bean, unlike Goods, which uses its own nested type. toString prints every field on
 * one line.
 */
package com.elbevel.userCenter.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表中的一个订单（店铺订单）
 * 订单状态 orderStatus：1 待付款，2 待发货，3 已发货，4 待评价，5 已评价（可追评），6 退款已处理，7 退款待处理，8 交易关闭，11 交易完成
 * 退款状态 refundmentStatus：0 无，1 待处理，2 卖家已同意，3 卖家已拒绝，4 退款成功
 */
public class OrderInfo implements Serializable {

    private int id;
    private String orderSn;//订单编号
    private String payNo;//支付单号
    private double moneyPaid;//实付金额
    /**
     * Stored as a plain int; this class gives no meaning to values outside the list in the class
     * comment.
     */
    private int orderStatus;
    private int refundmentStatus;
    private String storeName;
    private String logo;//店铺logo
    /**
     * Holds top-level OrderGoods lines, and is null until set.
     */
    private List<OrderGoods> orderGoods;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public double getMoneyPaid() {
        return moneyPaid;
    }

    public void setMoneyPaid(double moneyPaid) {
        this.moneyPaid = moneyPaid;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getRefundmentStatus() {
        return refundmentStatus;
    }

    public void setRefundmentStatus(int refundmentStatus) {
        this.refundmentStatus = refundmentStatus;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public List<OrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(List<OrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    /**
     * Strings are printed in quotes and numbers bare, and a null field prints as null. The item
     * list prints through List.toString, and since OrderGoods defines no toString of its own, each
     * item appears as its class name and hash.
     */
    @Override
    public String toString() {
        return "OrderInfo{id=" + id +
                ", orderSn='" + orderSn + '\'' +
                ", payNo='" + payNo + '\'' +
                ", moneyPaid=" + moneyPaid +
                ", orderStatus=" + orderStatus +
                ", refundmentStatus=" + refundmentStatus +
                ", storeName='" + storeName + '\'' +
                ", logo='" + logo + '\'' +
                ", orderGoods=" + orderGoods +
                '}';
    }
}
