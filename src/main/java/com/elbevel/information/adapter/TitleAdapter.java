/*
 * Fills each tab item layout with the name of the TitleBean at its position, using the
 * MyBaseAdapter holder for the view lookup.
 */
package com.elbevel.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.base.TitleBean;
import com.elbevel.pet.R;

import java.util.List;

public class TitleAdapter extends MyBaseAdapter{
	
	public TitleAdapter(Context context, List lists) {
		super(context, lists);
	}
	
	@Override
	public int itemLayoutRes() {
		return R.layout.fragment_tab_item_layout;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent, ViewHolder holder) {
		// Every list element must be a TitleBean, or the cast below throws.
		TextView tab= (TextView) holder.obtainView(convertView,R.id.tab_item_font);
		TitleBean title = (TitleBean) getItem(position);
		tab.setText(title.getName());
		return convertView;
	}
	
	
	
}
