/*
 * Small working replacement for the highlight guide library's OnRightPosCallback (not the real
 * library): the tip sits to the right of the highlighted view, level with its top.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

public class OnRightPosCallback extends OnBaseCallback {
    @Override
    public void place(RectF target, int layerWidth, int layerHeight, FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.leftMargin = (int) target.right;
        lp.topMargin = (int) target.top;
    }
}
