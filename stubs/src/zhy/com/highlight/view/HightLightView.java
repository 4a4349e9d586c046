/*
 * Small working replacement for the highlight guide library's HightLightView (not the real
 * library): the full-screen layer that darkens the screen, leaves the highlighted view's shape
 * clear and holds the tip layout.
 */
package zhy.com.highlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import zhy.com.highlight.shape.BaseLightShape;

public class HightLightView extends FrameLayout {
    private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF target;
    private BaseLightShape shape;

    public HightLightView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * 换成下一步：高亮区域与提示布局
     */
    public void showStep(RectF target, BaseLightShape shape, View tip, LayoutParams lp) {
        this.target = target;
        this.shape = shape;
        removeAllViews();
        addView(tip, lp);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xCC000000);
        if (target != null) {
            shape.draw(canvas, clear, target);
        }
    }
}
