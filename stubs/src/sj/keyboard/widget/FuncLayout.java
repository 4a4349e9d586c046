/*
 * Small working replacement for the emoticon keyboard library's FuncLayout (not the real
 * library): the panel under the input bar that shows one function view at a time (emoticons or
 * the app's extra view) and tells its listeners when it opens (OnFuncPop with its height) and
 * closes (OnFuncClose).
 */
package sj.keyboard.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FuncLayout extends FrameLayout {

    public interface OnFuncKeyBoardListener {
        void OnFuncPop(int height);

        void OnFuncClose();
    }

    private final SparseArray<View> views = new SparseArray<>();
    private final List<OnFuncKeyBoardListener> listeners = new ArrayList<>();
    private final int panelHeight;
    private int currentKey = Integer.MIN_VALUE;

    public FuncLayout(Context context) {
        super(context);
        panelHeight = (int) (220 * getResources().getDisplayMetrics().density);
        setVisibility(GONE);
    }

    public void addFuncView(int key, View view) {
        if (views.get(key) != null) removeView(views.get(key));
        views.put(key, view);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight));
    }

    public void addOnKeyBoardListener(OnFuncKeyBoardListener listener) {
        listeners.add(listener);
    }

    public boolean isShowing(int key) {
        return getVisibility() == VISIBLE && currentKey == key;
    }

    /**
     * 打开 key 对应的功能面板；已打开时关闭
     */
    public void toggleFuncView(int key) {
        if (isShowing(key)) {
            hideAllFuncView();
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            views.valueAt(i).setVisibility(views.keyAt(i) == key ? VISIBLE : GONE);
        }
        currentKey = key;
        setVisibility(VISIBLE);
        for (OnFuncKeyBoardListener l : listeners) l.OnFuncPop(panelHeight);
    }

    public void hideAllFuncView() {
        if (getVisibility() != VISIBLE) return;
        setVisibility(GONE);
        currentKey = Integer.MIN_VALUE;
        for (OnFuncKeyBoardListener l : listeners) l.OnFuncClose();
    }
}
