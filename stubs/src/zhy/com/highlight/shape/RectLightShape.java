/*
 * Small working replacement for the highlight guide library's RectLightShape (not the real
 * library): a rounded rectangle (corner radii rx, ry) around the view, widened by dx and dy.
 * blurRadius is taken for the call's form and not drawn.
 */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectLightShape extends BaseLightShape {
    private final float rx, ry;

    public RectLightShape(float dx, float dy, float blurRadius, float rx, float ry) {
        super(dx, dy);
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawRoundRect(rect, rx, ry, paint);
    }
}
