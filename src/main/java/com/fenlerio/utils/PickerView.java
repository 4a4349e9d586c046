/*
 * Draws a vertical wheel of strings centred on the selected index and moves that index as the user
 * drags. onTouchEvent accumulates the drag in mMoveLen and shifts the selection once the drag
 * passes half a row. onDraw lays out every row from the centre plus that offset. Lifting the
 * finger clears the offset and reports the centre row's text to the listener.
 */
package com.fenlerio.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器：中间一行为选中项，上下拖动换行，松手时回调选中的文字
 */
public class PickerView extends View {

    private List<String> mDataList = new ArrayList<>();
    /**
     * Index into mDataList of the centre row; setData resets it to 0, and setSelected stores the
     * index as given, so callers pass one within the list.
     */
    private int mCurrentSelected;
    /**
     * Drag in pixels not yet turned into a row change; it stays within half a row either way,
     * except at either end of the list, where it can grow further.
     */
    private float mMoveLen;
    private float mLastDownY;
    private Paint mPaint;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.parseColor("#333333"));
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * 换数据后回到第一项
     */
    public void setData(List<String> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        mCurrentSelected = selected;
        invalidate();
    }

    public int getSelected() {
        return mCurrentSelected;
    }

    private float itemHeight() {
        // Rows are 36 dp tall; at density 2 that is 72 px.
        return getResources().getDisplayMetrics().density * 36;
    }

    /**
     * The height asks for five rows unless the parent's spec limits it, for example 360 px at
     * density 2.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 显示五行
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // Row i is drawn (i - selected) rows from the middle; in a 360 px view with 72 px rows and
        // no drag, the selected row sits at y 180 and the next at 252.
        float centerY = getHeight() / 2f + mMoveLen;
        for (int i = 0; i < mDataList.size(); i++) {
            int distance = i - mCurrentSelected;
            float y = centerY + distance * itemHeight();
            // Rows more than one row beyond either edge are skipped; that extra row keeps partly
            // visible rows drawn during a drag.
            if (y < -itemHeight() || y > getHeight() + itemHeight()) {
                continue;
            }
            mPaint.setTextSize(density * (distance == 0 ? 18 : 14));
            mPaint.setAlpha(distance == 0 ? 255 : 120);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down, centring the glyphs on y.
            canvas.drawText(mDataList.get(i), getWidth() / 2f, y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds the movement since the last event, so mMoveLen holds the total drag not yet
                // spent on row changes.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 拖过半行就换到相邻的一项
                while (mMoveLen > itemHeight() / 2 && mCurrentSelected > 0) {
                    // Dragging down selects the row above: with 72 px rows, a 40 px drag passes
                    // 36, so the index drops by one and mMoveLen becomes -32, keeping the text
                    // under the finger.
                    mCurrentSelected--;
                    mMoveLen -= itemHeight();
                }
                while (mMoveLen < -itemHeight() / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += itemHeight();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped on release, so the selected row snaps back to the
                // centre.
                mMoveLen = 0;
                invalidate();
                // The size check keeps an empty list from reporting anything.
                if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        // Every event is consumed, including DOWN, so the later MOVE and UP events keep arriving
        // here.
        return true;
    }

    /**
     * Called on release with the text of the centre row.
     */
    public interface onSelectListener {
        void onSelect(String text);
    }
}
