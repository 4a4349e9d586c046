/*
 * Lets the user choose which tabs are shown by moving tab names between a selected grid and an
 * unselected grid. The first showWindow call builds everything. initView inflates the layout and
 * wires the buttons and grid clicks, then getdate reads the dash-joined "tabName"/"tabId" and
 * "NewtabName"/"NewtabId" preferences into paired name and id lists. The two adapters are then
 * bound to the selected and unselected name lists. Tapping an item moves it and its id to the
 * other pair. Finish or all writes the selection back as dash-joined strings, sends the handler a
 * message with what 1 and arg1 5, and dismisses.
 */
package com.fenlerio.myview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbevel.base.MyBaseAdapter;
import com.elbevel.pet.R;
import com.fenlerio.mysharepre.SharePreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The window actually shown is the popupWindow field created in showWindow, not this instance
 * itself.
 */
public class SeletThemePoP extends PopupWindow {

	private NoScrollGridView ng_seleted;
	private NoScrollGridView ng_nor_seleted;
	private String[] tabName;
	private String[] tabId;
	private String[] NewtabName;
	private String[] NewtabId;
	/**
	 * Each name list is paired with an id list: index i of one belongs with index i of the other,
	 * and every move adds or removes at the same index in both.
	 */
	private List<String> tabNamelist;
	private List<String> Idlist;
	private List<String> seletedtabNamelist;
	private List<String> seletedtabIdlist;
	private List<String> NoseletedtabNamelist;
	private List<String> NoseletedtabIdlist;
	private GridViewAdapter seletedadapter;
	private GridViewAdapter noseletedadapter;
	/**
	 * Stays null until the first showWindow, so initView and the preference load run once per
	 * instance.
	 */
	private PopupWindow popupWindow;
	private View view;
	private View tv_back;
	private View tv_empty;
	private View tv_finish;
	private View tv_all;
	private Context context;
	private final Handler handler;

	public SeletThemePoP(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.select_theme, null);
		view.getBackground().setAlpha(140);// 设置背景透明度
		ng_seleted = (NoScrollGridView) view.findViewById(R.id.ng_seleted);
		ng_nor_seleted = (NoScrollGridView) view
				.findViewById(R.id.ng_nor_seleted);
		tv_all = view.findViewById(R.id.tv_all);
		tv_back = view.findViewById(R.id.tv_back);
		tv_empty = view.findViewById(R.id.tv_empty);
		tv_finish = view.findViewById(R.id.tv_finish);

		// Back and empty only dismiss without writing preferences, but the in-memory lists keep
		// any moves, so reopening this instance shows them.
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins in list order, e.g. selected names [Cat, Dog] with ids [3, 7] store
				// "Cat-Dog" and "3-7"; an empty selection stores empty strings for both keys.
				if (seletedtabNamelist.size() > 0) {
					String NewtabName = seletedtabNamelist.get(0);
					String NewtabId = seletedtabIdlist.get(0);
					for (int i = 1; i < seletedtabNamelist.size(); i++) {
						NewtabName = NewtabName + "-"
								+ seletedtabNamelist.get(i);
						NewtabId = NewtabId + "-" + seletedtabIdlist.get(i);
					}
					SharePreUtils.setData(context, "NewtabName", NewtabName);
					SharePreUtils.setData(context, "NewtabId", NewtabId);
				} else {
					SharePreUtils.setData(context, "NewtabName", "");
					SharePreUtils.setData(context, "NewtabId", "");
				}
				// Sent only after both preference values have been written.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = 5;
				handler.sendMessage(msg);
				popupWindow.dismiss();
			}
		});
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the full stored strings into the New keys instead of joining the lists,
				// then mirrors that in memory by selecting every tab and emptying the unselected
				// pair.
				SharePreUtils
						.setData(
								context,
								"NewtabName",
								(String) SharePreUtils.getData(context, "tabName", ""));
				SharePreUtils.setData(context, "NewtabId",
						(String) SharePreUtils.getData(context, "tabId", ""));
				seletedtabNamelist.clear();
				seletedtabIdlist.clear();
				seletedtabNamelist.addAll(tabNamelist);
				seletedtabIdlist.addAll(Idlist);
				NoseletedtabNamelist.clear();
				NoseletedtabIdlist.clear();
				seletedadapter.notifyDataSetChanged();
				noseletedadapter.notifyDataSetChanged();
				Message msg = handler.obtainMessage();
				msg.what = 1;
				msg.arg1 = 5;
				handler.sendMessage(msg);
				popupWindow.dismiss();
			}
		});
		// Position indexes seletedtabNamelist, the list this grid's adapter was built on; the name
		// and id are copied out before removal, because remove shifts later indices down.
		ng_seleted.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NoseletedtabNamelist.add(seletedtabNamelist.get(position));
				NoseletedtabIdlist.add(seletedtabIdlist.get(position));
				seletedtabNamelist.remove(position);
				seletedtabIdlist.remove(position);
				seletedadapter.notifyDataSetChanged();
				noseletedadapter.notifyDataSetChanged();
			}
		});
		ng_nor_seleted.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The reverse move: the tapped item is appended to the end of the selected pair,
				// so selection order follows tap order.
				seletedtabNamelist.add(NoseletedtabNamelist.get(position));
				seletedtabIdlist.add(NoseletedtabIdlist.get(position));
				NoseletedtabNamelist.remove(position);
				NoseletedtabIdlist.remove(position);

				seletedadapter.notifyDataSetChanged();
				noseletedadapter.notifyDataSetChanged();

			}
		});
		// The lists are created here, after the listeners are attached; the listeners only touch
		// them on later clicks.
		getdate();
	}

	public void showWindow(View parent) {
		if (popupWindow == null) {
			initView();
			if (seletedadapter == null) {
				// Adapters must be built after initView, since the lists they show are created in
				// getdate.
				seletedadapter = new GridViewAdapter(context, seletedtabNamelist);
				ng_seleted.setAdapter(seletedadapter);
			} else {
				seletedadapter.notifyDataSetChanged();
			}
			if (noseletedadapter == null) {
				noseletedadapter = new GridViewAdapter(context, NoseletedtabNamelist);
				ng_nor_seleted.setAdapter(noseletedadapter);
			} else {
				noseletedadapter.notifyDataSetChanged();
			}
			// Width follows the anchor's current width; height is a fixed pixel value.
			popupWindow = new PopupWindow(view, parent.getWidth(),
					5000);
		}
		//点击空白处关闭
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so outside touches can dismiss the popup on older platform
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);
		// The showAsDropDown overload taking a gravity exists only from API 19, hence the branch.
		if (Build.VERSION.SDK_INT >= 19) {
			// 19版本之后的SDK显示悬浮框
			popupWindow.showAsDropDown(parent, 0, 0, Gravity.TOP);
		} else {
			// 19版本之前的SDK以屏幕左上方为起始点进行定位
			popupWindow.showAtLocation(parent, Gravity.TOP, 0, 0);
		}
	}

	private void getdate() {
		String tabNamestring = (String) SharePreUtils.getData(context, "tabName", "");
		String tabIdstring = (String) SharePreUtils.getData(context, "tabId", "");
		String NewtabNamestring = (String) SharePreUtils.getData(context, "NewtabName",
				"");
		String NewtabIdstring = (String) SharePreUtils.getData(context, "NewtabId", "");
		// changedate reads tabId at each tabName index, so both stored strings must split into the
		// same number of parts.
		tabName = tabNamestring.split("-");
		tabId = tabIdstring.split("-");
		NewtabName = NewtabNamestring.split("-");
		NewtabId = NewtabIdstring.split("-");
		tabNamelist = new ArrayList<String>();
		Idlist = new ArrayList<String>();
		seletedtabNamelist = new ArrayList<String>();
		seletedtabIdlist = new ArrayList<String>();
		NoseletedtabNamelist = new ArrayList<String>();
		NoseletedtabIdlist = new ArrayList<String>();
		changedate();
	}

	/**
	 * Example: tabName "A-B-C", tabId "1-2-3", NewtabName "C-A", NewtabId "3-1" gives full
	 * [A,B,C], selected [C,A] with ids [3,1], unselected [B] with id [2]. Empty parts from the
	 * split are skipped.
	 */
	private void changedate() {

		for (int i = 0; i < tabName.length; i++) {
			if (!tabName[i].equals("")) {
				tabNamelist.add(tabName[i]);
				Idlist.add(tabId[i]);
			}
		}
		for (int j = 0; j < NewtabName.length; j++) {
			if (!NewtabName[j].equals("")) {
				seletedtabNamelist.add(NewtabName[j]);
				seletedtabIdlist.add(NewtabId[j]);
			}
		}
		for (int k = 0; k < tabNamelist.size(); k++) {
			// Membership is tested by name only, so tabs sharing a name count as selected
			// together.
			if (!seletedtabNamelist.contains(tabNamelist.get(k))) {
				NoseletedtabNamelist.add(tabNamelist.get(k));
				NoseletedtabIdlist.add(Idlist.get(k));
			}
		}

	}

	/**
	 * Shows each string of its list in the tv_theme text of a grid_item cell.
	 */
	class GridViewAdapter extends MyBaseAdapter {

		public GridViewAdapter(Context context, List list) {
			super(context, list);
		}

		@Override
		public int itemLayoutRes() {
			return R.layout.grid_item;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent,
				ViewHolder holder) {
			TextView tv_theme = (TextView) holder.obtainView(convertView, R.id.tv_theme);
			String theme = (String) getItem(position);
			tv_theme.setText(theme);
			return convertView;
		}

	}
}
