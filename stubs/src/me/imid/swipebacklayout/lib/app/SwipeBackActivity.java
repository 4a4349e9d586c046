/*
 * Small working replacement for the swipe-back library's SwipeBackActivity (not the real
 * library): its content sits in a layer that follows a drag starting at the left edge; let go
 * past a third of the width, the activity finishes, otherwise the content slides back.
 */
package me.imid.swipebacklayout.lib.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only the drag-to-finish gesture is here; the library's SwipeBackActivity also offers
 * getSwipeBackLayout, setSwipeBackEnable and scrollToFinishActivity, which this stub does not
 * have.
 */
public class SwipeBackActivity extends AppCompatActivity {

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        SwipeLayer layer = new SwipeLayer(this);
        layer.addView(content);
        decor.addView(layer, new ViewGroup.LayoutParams(-1, -1));
    }

    private class SwipeLayer extends FrameLayout {
        private final float edge = 20 * getResources().getDisplayMetrics().density;
        private final int touchSlop;
        private float downX = -1;
        private boolean dragging;

        SwipeLayer(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX() <= edge ? ev.getX() : -1;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragging = downX >= 0 && ev.getX() - downX > touchSlop;
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (downX < 0) return super.onTouchEvent(ev);
            View content = getChildAt(0);
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationX(dx);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        content.setTranslationX(0);
                    }
                    downX = -1;
                    break;
            }
            return true;
        }
    }
}
