/*
 * Small working replacement for the highlight guide library's light shapes (not the real
 * library): cuts the highlighted view's rectangle, widened by dx and dy, out of the dark layer.
 */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class BaseLightShape {
    protected final float dx, dy;

    protected BaseLightShape(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public void draw(Canvas canvas, Paint clearPaint, RectF target) {
        RectF r = new RectF(target);
        r.inset(-dx, -dy);
        drawShape(canvas, clearPaint, r);
    }

    protected abstract void drawShape(Canvas canvas, Paint paint, RectF rect);
}
