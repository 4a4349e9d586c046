/*
 * Small working replacement for the emoticon keyboard library's EmoticonPageView (not the real
 * library): one emoticon page, a grid of cells.
 */
package sj.keyboard.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;

public class EmoticonPageView extends FrameLayout {
    private final GridView gridView;

    public EmoticonPageView(Context context) {
        super(context);
        gridView = new GridView(context);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GridView getEmoticonsGridView() {
        return gridView;
    }

    public void setNumColumns(int row) {
        gridView.setNumColumns(row);
    }
}
