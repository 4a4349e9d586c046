/*
 * Adds no behaviour to TextView: each of its three constructors passes its arguments straight to
 * the matching TextView constructor, so layouts can name this class and get a plain TextView.
 */
package com.fenlerio.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题用的TextView（资讯详情、帖子详情的标题）
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
