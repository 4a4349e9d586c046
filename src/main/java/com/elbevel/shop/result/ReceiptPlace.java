package com.elbevel.shop.result;

/**
 * 收货地区（编辑地址界面只声明了该类型的字段）
 */
public class ReceiptPlace {
}
