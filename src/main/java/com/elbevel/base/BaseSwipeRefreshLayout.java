/*
 * Extends SwipeRefreshLayout so that, besides pull-to-refresh, an upward swipe that ends while the
 * content cannot scroll further down triggers OnLoadListener.onLoad. dispatchTouchEvent records
 * where a touch starts and, on release, measures how far the finger moved up. canLoad rejects the
 * gesture when no listener is set, a load is marked running, or a refresh is in progress;
 * otherwise it asks the scrolling child found by findScrollable whether it is at its end. Every
 * event still reaches the normal refresh handling.
 */
package com.elbevel.base;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 下拉刷新加上拉加载：列表已到底部时向上拉，回调 OnLoadListener.onLoad（加载中时不再回调）
 */
public class BaseSwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mDownY;
    private boolean isLoading;
    private OnLoadListener mOnLoadListener;

    public BaseSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public BaseSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the platform's minimum distance for a move to count as a scroll rather
        // than a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                break;
            // Example: with a slop of 24 px, a down at y = 800 and an up at y = 700 give 100 > 24,
            // which is a pull up. A release 10 px higher, or any downward move, does nothing.
            case MotionEvent.ACTION_UP:
                // 上拉距离超过 touchSlop 且内容已到底部
                if (mDownY - event.getY() > mTouchSlop && canLoad()) {
                    mOnLoadListener.onLoad();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean canLoad() {
        if (mOnLoadListener == null || isLoading || isRefreshing()) {
            return false;
        }
        View target = findScrollable(this);
        // canScrollVertically(1) is false when the view cannot move further toward its bottom,
        // which is what counts as reaching the end.
        return target != null && !target.canScrollVertically(1);
    }

    /**
     * 找到内容里的列表（ListView/GridView、RecyclerView 或 ScrollView），没有时用内容本身
     */
    private View findScrollable(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AbsListView || child instanceof RecyclerView || child instanceof ScrollView) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findScrollable((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        // Only the top-level call falls back, skipping ImageView children such as the refresh
        // spinner, so content without a list still counts when it cannot scroll.
        if (group == this) {
            for (int i = 0; i < getChildCount(); i++) {
                if (!(getChildAt(i) instanceof ImageView)) {
                    return getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Nothing in this class sets the flag, so the owner must set it to true when loading starts
     * and to false when it ends, or onLoad fires on every qualifying release.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    /**
     * 加载更多的监听
     */
    public interface OnLoadListener {
        void onLoad();
    }
}
