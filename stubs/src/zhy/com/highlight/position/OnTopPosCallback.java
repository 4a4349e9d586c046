/*
 * Small working replacement for the highlight guide library's OnTopPosCallback (not the real
 * library): the tip sits above the highlighted view, from its left edge.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

public class OnTopPosCallback extends OnBaseCallback {
    @Override
    public void place(RectF target, int layerWidth, int layerHeight, FrameLayout.LayoutParams lp) {
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        lp.leftMargin = (int) target.left;
        lp.bottomMargin = (int) (layerHeight - target.top);
    }
}
