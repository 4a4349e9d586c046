/*
 * Zoomable image that zooms and pans the whole view through scale and translation properties,
 * leaving the drawable at FIT_CENTER. Pinching multiplies the current scale, double tap toggles
 * between 1 and 2, and dragging moves the view only while zoomed. setScale and limit keep the
 * scale in 1..3 and the offset within half the enlarged excess. onTouchEvent feeds both detectors,
 * and single taps become performClick.
 */
package com.elbevel.myutil.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的大图：双指缩放（1~3倍），双击在原大和2倍之间切换，放大后可拖动；单击交给 OnClickListener
 */
public class PhotoView extends ImageView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        // The factor multiplies the current scale, so a 1.5× pinch at scale 2 asks for 3; setScale
        // clamps anything beyond the range.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap is confirmed only once a double tap is ruled out, so click handlers
                // run after a short delay.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any scale above 1 returns to 1; at 1 it jumps to 2.
                setScale(getScaleX() > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At normal size the drag is not consumed.
                if (getScaleX() <= MIN_SCALE) {
                    return false;
                }
                // The distance is previous minus current position, so subtracting it moves the
                // view with the finger; limit then clamps the result.
                setTranslationX(limit(getTranslationX() - dx, getWidth()));
                setTranslationY(limit(getTranslationY() - dy, getHeight()));
                return true;
            }
        });
    }

    /**
     * 设置缩放比例，限制在 1~3 倍之间；回到原大时位置复原
     */
    private void setScale(float scale) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        setScaleX(scale);
        setScaleY(scale);
        // Back at 1× the offset must be zero, since limit allows no movement at that scale.
        if (scale == MIN_SCALE) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    // 放大后可拖出的距离不超过多出来的一半
    private float limit(float translation, int size) {
        // At width 1000 and scale 2, max is 500, so translationX stays within -500..500; at scale
        // 1, max is 0.
        float max = size * (getScaleX() - 1) / 2;
        return Math.max(-max, Math.min(max, translation));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 放大时不让外层 ViewPager 抢走拖动
        if (getParent() != null) {
            // Parents may not intercept while zoomed or while more than one finger is down, so a
            // pinch or pan does not turn into a page swipe.
            getParent().requestDisallowInterceptTouchEvent(getScaleX() > MIN_SCALE || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming after ACTION_DOWN.
        return true;
    }
}
