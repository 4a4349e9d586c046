/*
 * Small working replacement for the refresh layout library's header ProgressLayout (not the real
 * library): a spinner in the colour given that TwinklingRefreshLayout shows while it refreshes.
 */
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressLayout extends FrameLayout {
    private final ProgressBar progress;

    public ProgressLayout(Context context) {
        super(context);
        progress = new ProgressBar(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setColorSchemeResources(int... colorResIds) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
    }
}
