/*
 * Clips everything ImageView draws to a rounded rectangle the size of the view. The path and rect
 * fields are reused on every draw, so onDraw allocates nothing.
 */
package com.elbevel.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按控件大小裁成圆角矩形后再画图片
 */
public class RoundImageView extends ImageView {

    // 圆角半径，单位 dp
    private static final int RADIUS_DP = 6;
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts dp to pixels on each draw. For example, 6 dp at density 2.0 gives a 12 px
        // radius.
        float radius = RADIUS_DP * getResources().getDisplayMetrics().density;
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save and restore keep the clip from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
