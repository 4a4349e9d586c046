/*
 * Base list adapter over a caller-owned List: getView fetches or creates a ViewHolder for the
 * subclass's layout and passes it to setData for binding, and addList appends to that same list
 * and refreshes the view.
 */
package com.fenlerio.myadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类给出条目布局，在 setData 中绑定数据
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
    private List<T> datas;
    private Context context;
    private int layoutId;

    public MyBaseAdapter(List<T> datas, Context context, int layoutId) {
        this.datas = datas;
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * 加载更多时追加数据
     */
    public void addList(List<T> list) {
        // datas must be non-null and mutable, since the list passed to the constructor is appended
        // to directly.
        datas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow items across inserts.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
        setData(holder, position);
        return holder.getConvertView();
    }

    public abstract void setData(ViewHolder holder, int position);
}
