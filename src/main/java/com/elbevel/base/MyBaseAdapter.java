/*
 * Adapter base that inflates the subclass's itemLayoutRes only when no recycled row is given,
 * keeps a ViewHolder in the row's tag, and then hands position, row and holder to the
 * four-argument getView. The holder caches each id it has looked up, so repeated obtainView calls
 * on a recycled row skip findViewById.
 */
package com.elbevel.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：子类给出条目布局 itemLayoutRes，在 getView(..., ViewHolder) 里用
 * holder.obtainView 取控件并绑定数据
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> myList;

    public MyBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.myList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return myList == null ? 0 : myList.size();
    }

    @Override
    public T getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with the parent and attachToRoot false applies the parent's layout params;
            // the list adds the row itself.
            convertView = LayoutInflater.from(mContext).inflate(itemLayoutRes(), parent, false);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            // The tag set at inflation is how a recycled row returns its own holder.
            holder = (ViewHolder) convertView.getTag();
        }
        return getView(position, convertView, parent, holder);
    }

    /**
     * 条目布局
     */
    public abstract int itemLayoutRes();

    public abstract View getView(int position, View convertView, ViewGroup parent, ViewHolder holder);

    /**
     * 缓存条目里找到的控件
     */
    public static class ViewHolder {
        private SparseArray<View> views = new SparseArray<View>();

        /**
         * The cast to the requested type is unchecked, so asking for the wrong view class fails
         * with a ClassCastException where the result is used.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V obtainView(View convertView, int id) {
            View v = views.get(id);
            if (v == null) {
                // Views are cached by id alone, so a holder must only be used with the row it was
                // created for.
                v = convertView.findViewById(id);
                views.put(id, v);
            }
            return (V) v;
        }
    }
}
