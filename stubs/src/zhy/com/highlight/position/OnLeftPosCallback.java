/*
 * Small working replacement for the highlight guide library's OnLeftPosCallback (not the real
 * library): the tip sits to the left of the highlighted view, below its top edge.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

public class OnLeftPosCallback extends OnBaseCallback {
    @Override
    public void place(RectF target, int layerWidth, int layerHeight, FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.rightMargin = (int) (layerWidth - target.left);
        lp.topMargin = (int) target.bottom;
    }
}
