/*
 * A TextView that always reports itself as focused, because a marquee only scrolls while its view
 * has focus. With ellipsize set to marquee in the layout, the text keeps scrolling without real
 * focus.
 */
package com.elbevel.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一直滚动的跑马灯 TextView：总是当作有焦点，长文字（如地址）在布局设置 ellipsize="marquee" 后不停滚动
 */
public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
