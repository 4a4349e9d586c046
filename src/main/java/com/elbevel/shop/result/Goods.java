package com.elbevel.shop.result;

/**
 * 已出售的商品；SelledActivity 只声明了它的列表，没有读它的字段
 */
public class Goods {
}
