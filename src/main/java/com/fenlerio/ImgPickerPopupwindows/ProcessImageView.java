/*
 * ImageView that draws an upload-progress mask over its image; setProgress stores the value and
 * requests a redraw, and onDraw paints the mask and percentage only while progress is below 100,
 * so the default of 100 shows the plain image.
 */
package com.fenlerio.ImgPickerPopupwindows;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带上传进度的图片：进度未到 100 时，在图片上盖一层半透明的遮罩并显示百分比
 */
public class ProcessImageView extends ImageView {

    private int progress = 100;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProcessImageView(Context context) {
        super(context);
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 可在子线程调用
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            // 未上传的部分盖上遮罩
            paint.setColor(Color.parseColor("#70000000"));
            // Masks a top band proportional to what remains: at 30 on a 200px-tall view the rect
            // runs from 0 to 140px.
            canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(getResources().getDisplayMetrics().density * 16);
            String text = progress + "%";
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, getHeight() / 2f, paint);
        }
    }
}
