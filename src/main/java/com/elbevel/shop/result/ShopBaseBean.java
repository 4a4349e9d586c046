/*
 * BaseBean holding one store list of UserShopBean, returned by getStore as stored and null until
 * set.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

public class ShopBaseBean extends BaseBean {
    private List<UserShopBean> store;

    public List<UserShopBean> getStore() {
        return store;
    }

    public void setStore(List<UserShopBean> store) {
        this.store = store;
    }
}
