/*
 * Adapter for a page picker. Each string in pages is a zero-based page number and is shown
 * one-based with the "第…页" label.
 */
package com.elbevel.forum.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbevel.pet.R;

import java.util.List;

/**
 * 回帖列表的页码选择：每项是从 0 开始的页码，显示为"第 N 页"
 */
public class PageAdapter extends BaseAdapter {

    private Context context;
    private List<String> pages;

    public PageAdapter(Context context, List<String> pages) {
        this.context = context;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public String getItem(int position) {
        return pages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_forum_page, parent, false);
        }
        TextView page = (TextView) convertView.findViewById(R.id.forum_page_item);
        // Each item must be a decimal integer string or parseInt throws NumberFormatException. For
        // example, "0" shows as "第1页" and "4" as "第5页".
        page.setText("第" + (Integer.parseInt(getItem(position)) + 1) + "页");
        return convertView;
    }
}
