/*
 * Callback an adapter calls when a button inside a list row is tapped.
 */
package com.elbevel.base;

import android.view.View;

/**
 * 列表条目中按钮的点击回调
 */
public interface OnItemBtnClickListener {

    void onItemBtnClick(View view, int position);
}
