/*
 * Cart screen data as a list of Order store groups.
 */
package com.elbevel.shop.result;

import java.util.List;

/**
 * 购物车界面按店铺组装的数据，每个店铺一个 Order
 */
public class OrderBean {

    private List<Order> order;

    public List<Order> getOrder() {
        return order;
    }

    public void setOrder(List<Order> order) {
        this.order = order;
    }
}
