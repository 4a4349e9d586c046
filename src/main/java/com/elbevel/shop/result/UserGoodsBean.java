package com.elbevel.shop.result;

/**
 * 用户（店铺）的一件商品，GoodsBaseBean 的列表元素；没有文件读它的字段
 */
public class UserGoodsBean {
}
