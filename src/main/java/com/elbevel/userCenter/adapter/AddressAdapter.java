/*
 * List adapter that writes each list string into the tv_city text of its row; itemLayoutRes
 * returns address_item when the constructor flag has is true and address3_item otherwise, so both
 * layouts need a tv_city view.
 */
package com.elbevel.userCenter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.pet.R;

import java.util.List;

public class AddressAdapter extends MyBaseAdapter {

	private boolean has;

	public AddressAdapter(List<String> list, Context context, boolean has) {
		super(context, list);
		this.has = has;
	}

	public int itemLayoutRes() {

		return has ? R.layout.address_item : R.layout.address3_item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			ViewHolder holder) {
		TextView tv_city = holder.obtainView(convertView, R.id.tv_city);
		String item=(String) getItem(position);
		tv_city.setText(item);
		return convertView;
	}

}
