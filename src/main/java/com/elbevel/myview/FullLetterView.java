/*
 * Draws a vertical strip of index labels, a leading "热门" followed by A to Z, and reports which
 * label the finger is over. onDraw splits the view height evenly into one slot per label and
 * stores the slot height, and onTouchEvent divides the touch y by that height to find the label. A
 * listener gets the label on touch down and on each move into a new slot. An optional
 * BaseSwipeRefreshLayout is disabled while the finger is down and re-enabled on up or cancel.
 */
package com.elbevel.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elbevel.base.BaseSwipeRefreshLayout;

public class FullLetterView extends View {

    private String[] letters;

    /**
     * Slot height in pixels, set on each draw and zero until the first draw.
     */
    private int perHight;

    private int lastIndex = -1;

    private refreshLetterListener listener;

    public void setOnRefreshLetterListener(refreshLetterListener listener) {
        this.listener = listener;
    }

    public FullLetterView(Context context) {
        super(context);
        letters = new String[]{"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    public FullLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        letters = new String[]{"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    public FullLetterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        letters = new String[]{"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: a 540-pixel view with 27 labels gives 20 pixels per slot, with any
        // remainder left blank at the bottom.
        perHight = getHeight() / letters.length;
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#07C0B0"));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(10);
        //12dp 转换为像素
        float densty = getContext().getResources().getDisplayMetrics().density;
        // Converts 12dp to pixels with rounding; at density 3 this is 36.5, which truncates to 36.
        int textSize = (int) (densty * 12.0 + 0.5);
        paint.setTextSize(textSize);

        for (int i = 0; i < letters.length; i++) {
            String s = letters[i];

            float x = (getWidth() - paint.measureText(s)) / 2;
            // y is a text baseline, so label i sits at the bottom of slot i; the first label's
            // baseline is at perHight.
            float y = perHight * (i + 1);

            canvas.drawText(s, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
//        获取点击高度
        float y = event.getY();

//        获取点击了哪个索引
        int index = (int) (y / perHight);
//     判断是否越界,
        if (index < 0 || index >= letters.length) {
            // Touches outside the strip are still consumed, and lifting there re-enables the
            // refresh layout so it does not stay disabled.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                checkRefreshLayout(true);
            }
            return true;
        }

        String letter = letters[index];


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastIndex = index;
                // listener must be set before the first touch, because it is called without a null
                // check.
                listener.onRefreshLetter(letter);
                checkRefreshLayout(false);

                break;
            case MotionEvent.ACTION_MOVE:
                //若滑动距离未变，就不回调刷新悬浮字
                y = event.getY();
                int index2 = (int) (y / perHight);
                // index2 comes from the same y as index, so the callback fires only when the
                // finger enters a new slot; with 20-pixel slots, moving from y=45 to 55 stays in
                // slot 2 and triggers no call.
                if (index2 != lastIndex) {
                    lastIndex = index2;
                    listener.onRefreshLetter(letters[index]);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                checkRefreshLayout(true);
                break;

        }
//        刷新绘制
        invalidate();
        return true;
    }


    private BaseSwipeRefreshLayout bs_refresh;

    public void checkRefreshLayout(boolean enable) {
        if (bs_refresh != null) {
            bs_refresh.setEnabled(enable);
        }
    }

    public void setBaseRefreshLayout(BaseSwipeRefreshLayout base) {
        this.bs_refresh = base;
    }

    public interface refreshLetterListener {
        void onRefreshLetter(String letter);
    }
}
