/*
 * Small working replacement for the lzy widget library's PullZoomView (not the real library): a
 * ScrollView whose header (the child view tagged "zoom") grows as the view is pulled down at its
 * top and springs back on release.
 */
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PullZoomView extends ScrollView {
    private View zoomView;
    private int zoomHeight;
    private float downY = -1;

    public PullZoomView(Context context) {
        super(context);
    }

    public PullZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        zoomView = findViewWithTag("zoom");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (zoomView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (downY < 0) {
                            downY = ev.getY();
                            zoomHeight = zoomView.getHeight();
                        }
                        float dy = (ev.getY() - downY) / 2;
                        if (dy > 0) {
                            zoomView.getLayoutParams().height = zoomHeight + (int) dy;
                            zoomView.requestLayout();
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downY >= 0) {
                        zoomView.getLayoutParams().height = zoomHeight;
                        zoomView.requestLayout();
                        downY = -1;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
