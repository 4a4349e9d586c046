/*
 * Gives a Picasso Transformation with 16px rounded corners. It draws the source through a
 * BitmapShader into a new bitmap of the same size, then recycles the source.
 */
package com.elbevel.myutil;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import it.sephiroth.android.library.picasso.Transformation;

/**
 * Picasso 图片变换：论坛图标的圆角
 */
public class TransformationUtil {

    /** 圆角半径(px) */
    private static final float RADIUS = 16f;

    public static Transformation loadTransformation() {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                // ARGB_8888 keeps an alpha channel, so the cut-off corners come out transparent.
                Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // The shader paints source pixels inside the rounded rectangle. CLAMP only matters
                // outside the bitmap, which the rectangle never reaches.
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), RADIUS, RADIUS, paint);
                // Picasso 要求变换后回收原图
                if (output != source) {
                    source.recycle();
                }
                return output;
            }

            @Override
            public String key() {
                // Picasso folds this key into its cache key, so results made with a different
                // radius are cached apart.
                return "round" + RADIUS;
            }
        };
    }
}
