/*
 * Multiline EditText meant to sit inside a ScrollView. While its own text can scroll either way,
 * each touch asks the parent chain not to intercept, so the inner text scrolls instead of the
 * page.
 */
package com.elbevel.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 放在 ScrollView 中的多行输入框：内容超出高度时，滑动由输入框自己处理，不让外层 ScrollView 拦截
 */
public class ScrollEditText extends EditText {

    public ScrollEditText(Context context) {
        super(context);
    }

    public ScrollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 能向上或向下滚动时才拦下父控件
        if (canScrollVertically(1) || canScrollVertically(-1)) {
            // The request is true during a gesture and false on UP or CANCEL. This hands scrolling
            // back to the parent once the finger lifts.
            getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP
                    && event.getAction() != MotionEvent.ACTION_CANCEL);
        }
        return super.onTouchEvent(event);
    }
}
