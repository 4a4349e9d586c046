/*
 * Small working replacement for the pull-to-refresh library's PullToRefreshBase (not the real
 * library): holds the refreshable view and two label rows (start and end). Pulling the view down
 * at its top (modes PULL_FROM_START or BOTH) or up at its end (PULL_FROM_END or BOTH) shows the
 * pull label, then the release label past the trigger distance; letting go there calls
 * onPullDownToRefresh or onPullUpToRefresh and shows "正在刷新..." until onRefreshComplete().
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH}

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * 一端的提示文字
     */
    protected class Labels implements ILoadingLayout {
        final FrameLayout box;
        final TextView text;
        CharSequence pull = "下拉刷新...", release = "放开刷新...";

        Labels(Context context) {
            box = new FrameLayout(context);
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            text.setPadding(0, pad, 0, pad);
            text.setVisibility(GONE);
            box.addView(text, new FrameLayout.LayoutParams(-1, -2));
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            pull = pullLabel;
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            release = releaseLabel;
        }
    }

    protected final T refreshableView;
    protected final Labels startLabels, endLabels;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private final int touchSlop;
    private final float trigger;
    private float downY;
    private int pulling; // 1 下拉，-1 上拉

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 60 * getResources().getDisplayMetrics().density;
        startLabels = new Labels(context);
        endLabels = new Labels(context);
        endLabels.pull = "上拉加载更多...";
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(-1, -1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 视图是否已到顶端 / 末端
     */
    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // When both flags are true, only the start labels come back. The library's proxy instead
        // sets the labels on every end chosen. To change the footer texts, pass includeStart
        // false.
        return includeStart ? startLabels : endLabels;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        startLabels.text.setVisibility(GONE);
        endLabels.text.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (refreshing) break;
                float dy = ev.getY() - downY;
                if (dy > touchSlop && (mode == Mode.PULL_FROM_START || mode == Mode.BOTH) && isReadyForPullStart()) {
                    pulling = 1;
                } else if (dy < -touchSlop && (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && isReadyForPullEnd()) {
                    pulling = -1;
                }
                break;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pulling == 0) return super.onTouchEvent(ev);
        Labels labels = pulling > 0 ? startLabels : endLabels;
        boolean past = Math.abs(ev.getY() - downY) / 2 >= trigger;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Only the label row appears and the view stays where it is. The library instead
                // scrolls the header or footer into view as the finger pulls.
                labels.text.setVisibility(VISIBLE);
                labels.text.setText(past ? labels.release : labels.pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && past && listener != null) {
                    refreshing = true;
                    // The refreshing text is fixed here. The library's ILoadingLayout also has
                    // setRefreshingLabel to change it.
                    labels.text.setText("正在刷新...");
                    if (pulling > 0) listener.onPullDownToRefresh(this);
                    else listener.onPullUpToRefresh(this);
                } else {
                    labels.text.setVisibility(GONE);
                }
                pulling = 0;
                break;
        }
        return true;
    }
}
