/*
 * Shows a drop-down list of strings under an anchor view and passes each tap to a subclass. A
 * constructor copies the strings, the anchor and, in two of the three forms, a list of left-side
 * icons. showWindow builds the list view and an inner popup on its first call and reuses them
 * after that. The adapter reads the shared list and draw fields. Tapping an item calls
 * onListItemClick and then closes the popup, so a subclass only has to implement that callback.
 */
package com.fenlerio.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.pet.R;

import java.util.ArrayList;
import java.util.List;

public abstract class Mypoplist extends PopupWindow {

	/**
	 * Inner window that is actually shown; null until the first showWindow call builds it, and
	 * reused after that.
	 */
	private PopupWindow popupWindow;
	private View control;// 触发控件
	private List<String> list;
	private Context context;
	private String date[];
	private List<Drawable> draw;// 添加drawLeft
	private ListView listView;
	private View parent;// 屏幕父控件
	private ListAdapter adapter;
	/**
	 * Popup width in pixels, taken from the anchor's width at construction, so the anchor must
	 * already be laid out or getWidth returns 0 and this width becomes 0 too.
	 */
	private final int width;
	private final int widt;// 控件宽度

	public Mypoplist(String[] date, Context contex, View paparent,
					 List<Drawable> drawables) {
		this.date = date;
		this.context = contex;
		this.control = paparent;
		this.parent = paparent;
		// Twice the anchor width: an anchor 120 px wide gives a 240 px popup.
		this.width = paparent.getWidth() * 2;// 设置popupWindow 宽度
		this.widt = paparent.getWidth();
		// Copies the icons into a new list, so later changes to the caller's list do not change
		// the rows.
		draw = new ArrayList<Drawable>();
		for (int i = 0; i < drawables.size(); i++) {
			draw.add(drawables.get(i));
		}
	}

	public Mypoplist(Context contex, String[] date, View paparent,
					 List<Drawable> drawables) {
		this.date = date;
		this.context = contex;
		this.control = paparent;
		this.parent = paparent;
		// Three times the anchor width: a 120 px anchor gives a 360 px popup; this form differs
		// from the first only in argument order and this factor.
		this.width = paparent.getWidth() * 3;// 设置popupWindow 宽度
		this.widt = paparent.getWidth();
		draw = new ArrayList<Drawable>();
		for (int i = 0; i < drawables.size(); i++) {
			draw.add(drawables.get(i));
		}
	}

	/**
	 * Form without icons: the popup is as wide as the anchor and draw stays empty, so rows show
	 * plain text at the layout's default size.
	 */
	public Mypoplist(String[] date, Context cont, View paparent) {
		this.date = date;
		this.context = cont;
		this.parent = paparent;
		this.widt = paparent.getWidth();
		this.width = paparent.getWidth();// 设置popupWindow
		draw = new ArrayList<Drawable>();
	}

	public void showWindow() {
		if (popupWindow == null) {
			// The strings are copied only on the first call; later calls show the same rows even
			// if date has since changed.
			list = new ArrayList<String>();
			for (int i = 0; i < date.length; i++) {
				list.add(date[i]);
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.poplist, null);
			listView = (ListView) view.findViewById(R.id.list);
			if (adapter == null) {
				adapter = new ListAdapter();
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					onListItemClick(parent, view, position, id);
					// Dismisses after the callback, so the subclass handles the click before the
					// window closes.
					popupWindow.dismiss();
				}
			});
			popupWindow = new PopupWindow(view, width,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, with focus and outside touch on, touching outside
		// the popup can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Drops below the anchor, shifted 1 px right, with gravity 0.
		popupWindow.showAsDropDown(parent, 1, 0, 0);
	}

	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder viewholder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.poplistitem, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				viewholder = new Viewholder();
				viewholder.content = (TextView) convertView
						.findViewById(R.id.content);
				if (draw.size() > 0) {
					// Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so rows with icons use 16 dp text;
					// this is set only when a row view is first inflated.
					viewholder.content.setTextSize(1, 16);
				}
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			// When icons exist, there must be at least one per item, or draw.get(position) throws.
			// setCompoundDrawables draws each icon at its own bounds, so the bounds must already
			// be set.
			if (draw.size() > 0) {
				viewholder.content.setCompoundDrawables(
						draw.get(position), null, null, null);
			}
			viewholder.content.setText(list.get(position));
			// Stores the holder on the view so that a recycled convertView skips findViewById.
			convertView.setTag(viewholder);
			return convertView;
		}

		class Viewholder {
			TextView content;
		}
	}

	protected abstract void onListItemClick(AdapterView<?> parent, View view,
											int position, long id);
}
