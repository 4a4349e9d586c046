/*
 * Small working replacement for the flow layout library's TagAdapter (not the real library):
 * makes one view per item for a TagFlowLayout and holds the positions to show as selected.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    final Set<Integer> preset = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedList(int... poses) {
        preset.clear();
        for (int pos : poses) {
            preset.add(pos);
        }
        if (layout != null) {
            layout.select(preset);
        }
    }

    int getCount() {
        return datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }
}
