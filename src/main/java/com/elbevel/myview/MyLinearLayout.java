/*
 * Both targets are set from outside. Without setEditeText a tap does nothing, and without a scroll
 * view only the focus and keyboard steps run.
 */
package com.elbevel.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 发帖页正文所在的布局：点到正文下面的空白处时，让正文输入框获得焦点、光标移到末尾并弹出键盘，
 * 同时把外层 ScrollView 滚到底部
 */
public class MyLinearLayout extends LinearLayout {

    private EditText editText;
    private ScrollView parentScrollview;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditeText(EditText editText) {
        this.editText = editText;
    }

    public void setParentScrollview(ScrollView parentScrollview) {
        this.parentScrollview = parentScrollview;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 子控件没有消费的点击才会到这里，即点在空白处
        if (event.getAction() == MotionEvent.ACTION_UP && editText != null) {
            editText.requestFocus();
            // Puts the cursor after the last character, so typing continues the text.
            editText.setSelection(editText.getText().length());
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT is a soft request, so the system may decline to show the keyboard.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            if (parentScrollview != null) {
                // FOCUS_DOWN scrolls to the bottom of the scroll view's content.
                parentScrollview.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }
        // Returns true for every event, including ACTION_DOWN; otherwise the later ACTION_UP would
        // never arrive here.
        return true;
    }
}
