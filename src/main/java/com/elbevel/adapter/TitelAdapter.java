/*
 * Shows a list of Classes items by name, one text view per row from listview_draw_font_layout,
 * with the view found through the base adapter's holder.
 */
package com.elbevel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.pet.R;
import com.elbevel.userCenter.result.Classes;

import java.util.List;

public class TitelAdapter extends MyBaseAdapter{

    public TitelAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public int itemLayoutRes() {
        return R.layout.listview_draw_font_layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent, MyBaseAdapter.ViewHolder holder) {
        final TextView title = (TextView) holder.obtainView(convertView, R.id.lv_draw_font_text);
        // Every item must be a Classes instance, or this cast throws.
        Classes classes = (Classes) getItem(position);

        title.setText(classes.getName());

        return convertView;
    }
}
