/*
 * Single callback that receives a RectF when notified of a matrix change.
 */
package com.elbevel.myutil.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
