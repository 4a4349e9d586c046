/*
 * Adds two strings, so a receiver can act on what the button says and on the order state.
 */
package com.elbevel.base;

import android.view.View;

/**
 * 订单列表中按钮的点击回调：btnText 为按钮文字，title 为该订单的状态标题
 */
public interface OnItemBtnClickListener1 {
    void onItemBtnClick(View v, int position, String btnText, String title);
}
