/*
 * Small working replacement for the refresh layout library's TwinklingRefreshLayout (not the real
 * library): a layout around one child (its content, from the layout). Pulling the child down at
 * its top, or startRefresh(), shows the header view and calls the listener's onRefresh; pulling
 * it up at its end, or startLoadMore(), shows the bottom view and calls onLoadMore.
 * finishRefreshing() and finishLoadmore() hide them again. Pure scroll mode turns both off.
 */
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private View header, bottom;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true, enableLoadmore = true;
    private boolean refreshing, loading;
    private final int touchSlop;
    private final float trigger;
    private float downY;
    private int pulling; // 1 下拉，-1 上拉，0 无

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * getResources().getDisplayMetrics().density;
    }

    /**
     * 被包裹的内容：头部、底部以外的那个子控件
     */
    private View child() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != bottom) return v;
        }
        return null;
    }

    public void setHeaderView(View headerView) {
        if (header != null) removeView(header);
        header = headerView;
        header.setVisibility(GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setBottomView(View bottomView) {
        if (bottom != null) removeView(bottom);
        bottom = bottomView;
        bottom.setVisibility(GONE);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * 本实现没有越界回弹，越界时本就不显示刷新头
     */
    public void setOverScrollRefreshShow(boolean show) {
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /**
     * This only switches refresh and load-more off. The library's pure scroll mode also keeps an
     * elastic over-scroll bounce, which this layout does not have.
     */
    public void setPureScrollModeOn() {
        enableRefresh = false;
        enableLoadmore = false;
    }

    public void startRefresh() {
        if (refreshing) return;
        refreshing = true;
        // The header is only made visible over the top of the content, which has already snapped
        // back to 0. The library keeps the content pushed down by the header's height while
        // refreshing.
        if (header != null) header.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRefresh(TwinklingRefreshLayout.this);
            }
        });
    }

    public void startLoadMore() {
        if (loading) return;
        loading = true;
        if (bottom != null) bottom.setVisibility(VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLoadMore(TwinklingRefreshLayout.this);
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
    }

    public void finishLoadmore() {
        loading = false;
        if (bottom != null) bottom.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = child();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (child == null) break;
                if (dy > touchSlop && enableRefresh && !refreshing && !child.canScrollVertically(-1)) {
                    pulling = 1;
                } else if (dy < -touchSlop && enableLoadmore && !loading && !child.canScrollVertically(1)) {
                    pulling = -1;
                }
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = child();
        if (pulling == 0 || child == null) return super.onTouchEvent(ev);
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // 跟手位移为拉动距离的一半
                child.setTranslationY(pulling > 0 ? Math.max(0, dy / 2) : Math.min(0, dy / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                child.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy / 2) >= trigger) {
                    if (pulling > 0) startRefresh();
                    else startLoadMore();
                }
                pulling = 0;
                break;
        }
        return true;
    }
}
