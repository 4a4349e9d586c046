/*
 * Per-row cache tied to a list item view through its tag: get either creates a holder, which
 * inflates the layout and tags the view, or returns the holder already on a recycled view, and
 * findView looks up each child view once per id.
 */
package com.fenlerio.myadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 通用列表项的ViewHolder：缓存条目里找到的控件，随条目View的tag复用
 */
public class ViewHolder {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * 复用的条目已带有ViewHolder时直接取出，否则加载布局新建一个
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled view keeps the layout it was first inflated with; layoutId is used only when
        // creating a new holder.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * 按id查找条目中的控件，找到后缓存
     */
    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
