/*
 * Small working replacement for the flow layout library's TagFlowLayout (not the real library):
 * a FlowLayout of the adapter's tag views where a tap selects that one tag (a tap on the
 * selected tag clears it), marks the views with setSelected and tells the OnSelectListener.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private final Set<Integer> selected = new HashSet<>();
    private OnSelectListener onSelectListener;

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setAdapter(TagAdapter adapter) {
        adapter.layout = this;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            tag.setClickable(true);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Set<Integer> now = new HashSet<>();
                    if (!selected.contains(position)) now.add(position);
                    select(now);
                    if (onSelectListener != null) {
                        onSelectListener.onSelected(new HashSet<>(selected));
                    }
                }
            });
            addView(tag);
        }
        select(adapter.preset);
    }

    void select(Set<Integer> positions) {
        selected.clear();
        selected.addAll(positions);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(selected.contains(i));
        }
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }
}
