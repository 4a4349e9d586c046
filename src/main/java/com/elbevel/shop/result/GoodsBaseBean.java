/*
 * BaseBean holding one goods list of UserGoodsBean; getGoods returns the stored list itself, which
 * is null until set.
 */
package com.elbevel.shop.result;

import com.elbevel.base.BaseBean;

import java.util.List;

/**
 * 用户的商品集合
 */
public class GoodsBaseBean extends BaseBean {
    private List<UserGoodsBean> goods;

    public List<UserGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<UserGoodsBean> goods) {
        this.goods = goods;
    }
}
