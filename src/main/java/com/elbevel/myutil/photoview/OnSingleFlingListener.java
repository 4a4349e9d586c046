/*
 * Fling callback given both motion events and velocities, returning a boolean result.
 */
package com.elbevel.myutil.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
