/*
 * Small working replacement for the highlight guide library's tip positions (not the real
 * library): sets the tip view's gravity and margins in the full-screen layer from the
 * highlighted view's rectangle.
 */
package zhy.com.highlight.position;

import android.graphics.RectF;
import android.widget.FrameLayout;

public abstract class OnBaseCallback {
    public abstract void place(RectF target, int layerWidth, int layerHeight, FrameLayout.LayoutParams lp);
}
