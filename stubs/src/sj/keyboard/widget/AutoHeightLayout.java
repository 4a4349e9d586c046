/*
 * Small working replacement for the emoticon keyboard library's AutoHeightLayout (not the real
 * library): a vertical layout that tells its listener its new height whenever it changes (the
 * soft keyboard or a function panel opened or closed).
 */
package sj.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoHeightLayout extends LinearLayout {

    public interface OnMaxParentHeightChangeListener {
        void onMaxParentHeightChange(int height);
    }

    private OnMaxParentHeightChangeListener heightListener;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnMaxParentHeightChangeListener(OnMaxParentHeightChangeListener listener) {
        heightListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (heightListener != null && h != oldh) {
            heightListener.onMaxParentHeightChange(h);
        }
    }
}
