/*
 * ImageView that paints its bitmap as a center-cropped circle through a BitmapShader, with an
 * optional ring whose color and width are public fields. Drawables that are not bitmaps fall back
 * to normal ImageView drawing.
 */
package com.fenlerio.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片居中裁剪成圆形显示，可加一圈边框
 */
public class CircleImageView extends ImageView {

    // 边框颜色和宽度（像素），宽度为 0 时不画边框
    public int mBorderColor = Color.WHITE;
    /**
     * The public fields are read on each draw, so changes show after the next invalidate.
     */
    public int mBorderThickness = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = getWidth();
        int height = getHeight();
        float radius = Math.min(width, height) / 2f;
        // 按短边缩放并居中
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Shrinking by the border width leaves room for the ring: with radius 50 and thickness 4
        // the image circle is 46.
        canvas.drawCircle(width / 2f, height / 2f, radius - mBorderThickness, paint);
        if (mBorderThickness > 0) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(mBorderColor);
            borderPaint.setStrokeWidth(mBorderThickness);
            // A stroke straddles its path, so centering it at radius minus half the width places
            // the ring between 46 and 50 in that example.
            canvas.drawCircle(width / 2f, height / 2f, radius - mBorderThickness / 2f, borderPaint);
        }
    }
}
