/*
 * Draws 27 labels in equal stacked rows and maps a touch's height to a row. perHight is set while
 * drawing and read while handling touches, so touch handling depends on a draw having happened
 * first.
 */
package com.elbevel.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 区域列表右侧的字母索引条："定位" 加 A 到 Z。按下或滑动到某一行时，把该行的文字回调给监听者。
 */
public class LetterView extends View {

    private String[] letters = {"定位", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private int perHight;

    private refreshLetterListener listener;

    public LetterView(Context context) {
        super(context);
    }

    public LetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLetterListener(refreshLetterListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division, so a height of 540 gives 20px rows; any leftover pixels lie below the
        // last row.
        perHight = getHeight() / letters.length;
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#07C0B0"));
        paint.setAntiAlias(true);
        //12dp 转换为像素
        float densty = getContext().getResources().getDisplayMetrics().density;
        // 12dp converted to pixels and rounded; at density 3 that is 36.5, truncated to 36.
        paint.setTextSize((int) (densty * 12.0 + 0.5));
        for (int i = 0; i < letters.length; i++) {
            float x = (getWidth() - paint.measureText(letters[i])) / 2;
            // Each label is centred horizontally with its baseline on its row's bottom edge.
            canvas.drawText(letters[i], x, perHight * (i + 1), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With 20px rows, y = 45 gives index 2, which is "B".
        int index = (int) (event.getY() / perHight);
        if (index < 0 || index >= letters.length) {
            // Touches above or below the rows are consumed but not reported.
            return true;
        }
        // UP and CANCEL report nothing, so the last reported label stands.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                listener.onRefreshLetter(letters[index]);
                break;
        }
        // Returning true keeps MOVE events coming after DOWN.
        return true;
    }

    public interface refreshLetterListener {
        void onRefreshLetter(String s);
    }
}
