/*
 * Colours the area behind a translucent status bar by adding a plain View to the top of the
 * window's decor view, sized to the status bar height. The constructor reads the window flags
 * once. setStatusBarTintEnabled creates the view on first use and then shows or hides it.
 * setStatusBarTintResource colours it, and does nothing until the view exists.
 */
package com.fenlerio.systemBarTintManager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色：窗口为半透明状态栏时，在状态栏位置放一个着色的 View
 */
public class SystemBarTintManager {

    private Activity activity;
    private boolean mStatusBarAvailable;
    private View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
        int flags = activity.getWindow().getAttributes().flags;
        // Checked only here, so the translucent-status flag must already be set on the window;
        // without it, enabling never creates the view and every later call has no effect.
        mStatusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (!mStatusBarAvailable) {
            return;
        }
        if (enabled && mStatusBarTintView == null) {
            ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
            mStatusBarTintView = new View(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
            params.gravity = Gravity.TOP;
            mStatusBarTintView.setLayoutParams(params);
            // Added as the decor view's last child, so it draws over the content along the top
            // edge.
            decorViewGroup.addView(mStatusBarTintView);
        }
        if (mStatusBarTintView != null) {
            // Disabling hides the view with GONE rather than removing it, so re-enabling reuses
            // the same view.
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintResource(int res) {
        if (mStatusBarTintView != null) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    private int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimension status_bar_height; if no such id exists the height is 0
        // and the tint view takes no space.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
