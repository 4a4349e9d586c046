/*
 * Small working replacement for the highlight guide library's OvalLightShape (not the real
 * library): an oval around the view.
 */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class OvalLightShape extends BaseLightShape {
    public OvalLightShape() {
        super(0, 0);
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint, RectF rect) {
        canvas.drawOval(rect, paint);
    }
}
