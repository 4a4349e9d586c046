/*
 * Adapts a List to a ListView or GridView with one item layout. getView inflates the layout only
 * when no recycled row is given, keeps a ViewHolder in the row's tag, and passes that holder with
 * the item to the subclass's bindData. ViewHolder looks up each child id once per row and then
 * serves it from its cache, so a recycled row does not search its view tree again.
 */
package com.elbevel.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局的列表适配器：子类只需在 bindData 中把一项数据填进 ViewHolder
 */
public abstract class List1Adapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> data;
    private int layoutID;

    public List1Adapter(Context context, List<T> data, int layoutID) {
        this.context = context;
        this.data = data;
        this.layoutID = layoutID;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row; the list adds it itself.
            convertView = LayoutInflater.from(context).inflate(layoutID, parent, false);
            holder = new ViewHolder(convertView);
            // The tag is how a recycled convertView hands its holder back in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, getItem(position));
        return convertView;
    }

    protected abstract void bindData(ViewHolder holder, T item);

    /**
     * 缓存条目中找过的控件
     */
    public static class ViewHolder {

        private View itemView;
        private SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                // A missing id is stored as null; because null reads as not cached, the lookup
                // simply runs again next time.
                views.put(id, view);
            }
            return view;
        }
    }
}
