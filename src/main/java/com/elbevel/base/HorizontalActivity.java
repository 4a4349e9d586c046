/*
 * A plain Activity without a title bar that closes itself when the user flings right. A
 * GestureDetector fed from dispatchTouchEvent sees every touch before the views do, and calls
 * finish on a fling that is long enough and mostly horizontal.
 */
package com.elbevel.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;

/**
 * 无标题栏的界面基类，手指向右横向滑动即关闭当前界面(登录、注册、回帖等输入页面)
 */
public class HorizontalActivity extends Activity {

    /** 横向滑动距离超过这个值(px)才算返回 */
    private static final int MIN_DISTANCE = 200;

    private GestureDetector detector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content exists, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                // Example: dx = 300 and dy = 100 pass, since 300 > 200 and 300 > 200, while dy =
                // 160 fails because 300 is not greater than 320. Leftward flings have a negative
                // dx and never pass.
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // 向右、以横向为主的快速滑动
                if (dx > MIN_DISTANCE && Math.abs(dx) > 2 * Math.abs(dy)) {
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored, so the views below still receive the whole gesture.
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
